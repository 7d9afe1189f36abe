/*
 * Lists partners, or cinemas for the movie sub-category, under zone, category and sort filters,
 * loaded page by page from getpartnerlist. onCreate reads the starting filters from the intent,
 * builds the three selector popups and loads page 1. A selector change writes the shared filter
 * fields and calls reload, which cancels the running request, empties both adapters, attaches the
 * one isMovies picks and starts again at page 1. pageIndex advances only when a page succeeds, and
 * isLoading stops load-more from starting a second request while one is running.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.ListPartnerAdapter;
import com.evdazo.emz.adapter.MoviesPartnerListAdapter;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.MoviesPartnerListManager;
import com.evdazo.emz.manager.PartnerListManager;
import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.MoviesPartnerListBean;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;
import com.evdazo.emz.widget.SelectorBusinessZone;
import com.evdazo.emz.widget.SelectorPartnerCategory;
import com.evdazo.emz.widget.SelectorSortType;
import com.evdazo.emz.widget.SelectorSortType.SortType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商户列表：按区域、分类和排序方式筛选，分页加载（getpartnerlist），点击打开商户详情，地图按钮打开
 * PartnerListMapActivity。传入 category, subCategory, bigZoneCode（商圈）, districtCode（区县）。
 * 电影（subCategory 33）列出影院，支持选座的影院打开在线选座。
 */
public class ListPartnerActivity extends BaseActivity implements View.OnClickListener,
		EMZListView.EMZListViewListener {

	private final String TAG = ListPartnerActivity.class.getSimpleName();

	private static final int PAGE_SIZE = 10;
	private static final int SUB_CATEGORY_MOVIES = 33;

	/**
	 * Current filters: first from the intent, then from the selectors; each request sends them as
	 * they stand.
	 */
	private int category;
	private int subCategory;
	private String bigZoneCode;
	private String districtCode;
	/** 5 为默认排序 */
	private int orderType = 5;
	/**
	 * Last page loaded successfully; load-more asks for pageIndex + 1.
	 */
	private int pageIndex = 1;
	/**
	 * True from loadData until onFinish, or until building the request fails; onLoadMore checks
	 * it.
	 */
	private boolean isLoading = false;

	private EMZListView lv_partner;
	private View emptyView;
	private ListPartnerAdapter mAdapter;
	private MoviesPartnerListAdapter mMoviesAdapter;
	private TextView tv_zone;
	private TextView tv_category;
	private TextView tv_sort;
	private View iv_zone;
	private View iv_category;
	private View iv_sort;

	private SelectorBusinessZone mZoneSelector;
	private SelectorPartnerCategory mCategorySelector;
	private SelectorSortType mSortSelector;

	private PreferencesManager pm;
	/**
	 * Handler of the request in flight, or null; kept so reload can cancel it, and cleared in
	 * onFinish.
	 */
	private AsyncHttpResponseHandler mResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list_partner);
		super.onCreate(savedInstanceState);
		pm = new PreferencesManager(this);

		Intent intent = getIntent();
		// Both default to 0 when the caller leaves them out; the zone codes below may be null.
		category = intent.getIntExtra("category", 0);
		subCategory = intent.getIntExtra("subCategory", 0);
		bigZoneCode = intent.getStringExtra("bigZoneCode");
		districtCode = intent.getStringExtra("districtCode");

		initWidget();
		loadData(1);
	}

	private void initWidget() {
		String categoryName = getCategoryName();
		tbSetBarTitleText(categoryName);
		tbGetButtonRight().setOnClickListener(this);

		lv_partner = (EMZListView) findViewById(R.id.lv_partner);
		emptyView = findViewById(R.id.empty_view);
		findViewById(R.id.try_again_btn).setOnClickListener(this);
		mAdapter = new ListPartnerAdapter(this, new ArrayList<PartnerListBean>());
		mMoviesAdapter = new MoviesPartnerListAdapter(this);
		// Both adapters always exist; only the one matching the current subCategory is attached,
		// and reload attaches it again after a category change.
		lv_partner.setAdapter(isMovies() ? mMoviesAdapter : mAdapter);
		lv_partner.setListener(this);
		lv_partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition reads from the attached adapter, so the bean's type tells
				// which list is showing; rows with neither bean type fall through both checks and
				// do nothing.
				Object obj = lv_partner.getItemAtPosition(position);
				if (obj instanceof PartnerListBean) {
					ActivityManager.openPartnerDetail(ListPartnerActivity.this,
							((PartnerListBean) obj).getPartnerId());
				} else if (obj instanceof MoviesPartnerListBean) {
					openCinema((MoviesPartnerListBean) obj);
				}
			}
		});

		// The zone control uses the ids tv and icon, the category control txt_business_zone and
		// txt_icon.
		tv_zone = (TextView) findViewById(R.id.tv);
		iv_zone = findViewById(R.id.icon);
		tv_category = (TextView) findViewById(R.id.txt_business_zone);
		iv_category = findViewById(R.id.txt_icon);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		iv_sort = findViewById(R.id.iv_sort);
		findViewById(R.id.rl_zone).setOnClickListener(this);
		findViewById(R.id.rl_category).setOnClickListener(this);
		findViewById(R.id.rl_sort).setOnClickListener(this);

		tv_category.setText(categoryName);
		// Only a non-empty zone code is looked up; otherwise, or if no zone matches, the zone
		// label keeps its layout text.
		DBBusinessZone zone = TextUtils.isEmpty(bigZoneCode) ? null
				: DBBusinessZoneManager.getSharedInstance(this).getBusinessZoneWithCode(bigZoneCode);
		if (zone != null) {
			tv_zone.setText(zone.getName());
		}

		mZoneSelector = new SelectorBusinessZone(this, new SelectorBusinessZone.Listener() {
			@Override
			public void onBusinessZoneSelectedListener(String district, String businessZone, String name) {
				tv_zone.setText(name);
				districtCode = district;
				bigZoneCode = businessZone;
				reload();
			}
		});
		// Seeds the zone selector with the starting district and zone codes.
		mZoneSelector.setBusinessZone(districtCode, bigZoneCode);

		mCategorySelector = new SelectorPartnerCategory(this, new SelectorPartnerCategory.Listener() {
			@Override
			public void onCategorySelected(int categoryId, int subCategoryId, String name) {
				tv_category.setText(name);
				category = categoryId;
				subCategory = subCategoryId;
				reload();
			}
		});
		mCategorySelector.setCategoryAndSubCategory(category, subCategory);

		// The code of each entry is sent as ordertype, and isAsc picks its direction.
		List<SortType> sorts = new ArrayList<SortType>();
		sorts.add(new SortType(5, "默认排序"));
		sorts.add(new SortType(1, "按推荐"));
		sorts.add(new SortType(2, "按热门"));
		sorts.add(new SortType(3, "按最新"));
		sorts.add(new SortType(4, "按喜欢"));
		sorts.add(new SortType(6, "好评率"));
		sorts.add(new SortType(7, "按价格"));
		mSortSelector = new SelectorSortType(this, new SelectorSortType.Listener() {
			@Override
			public void onTypeSelected(String typeCode, String typeName) {
				tv_sort.setText(typeName);
				orderType = Integer.parseInt(typeCode);
				reload();
			}
		}, sorts);
	}

	private boolean isMovies() {
		return subCategory == SUB_CATEGORY_MOVIES;
	}

	/** 支持选座的影院打开在线选座（与订单详情打开它时同样的参数），其余打开商户详情 */
	private void openCinema(MoviesPartnerListBean cinema) {
		// Cinemas without seat selection open the ordinary partner detail.
		if (!cinema.isSeatSelect()) {
			ActivityManager.openPartnerDetail(this, cinema.getPartnerId());
			return;
		}
		Intent intent = new Intent(this, MoviesOnlineSeatDetailActivity.class);
		intent.putExtra("movies_partner_id", cinema.getPartnerId());
		intent.putExtra("movies_partner_name", cinema.getPartnerName());
		intent.putExtra("movies_partner_address", cinema.getAddress());
		// Always true, since only seat-selecting cinemas reach this point.
		intent.putExtra("movies_partner_is_seat", true);
		startActivity(intent);
	}

	/** 子分类名优先，其次大分类名，都没有时为"全部分类" */
	private String getCategoryName() {
		DBPartnerCategoryManager manager = DBPartnerCategoryManager.getSharedInstance(this);
		// The sub-category id wins when non-zero; for example category 2 with subCategory 0 looks
		// up id 2, and a missing row gives the all-partners string.
		DBPartnerCategory c = manager.getCategoriesWithId(subCategory != 0 ? subCategory : category);
		return c != null ? c.getName() : getString(R.string.all_partner);
	}

	/** 筛选条件改变：清空列表，从第一页重新加载 */
	private void reload() {
		// Cancels the request still running under the old filters before the lists are emptied.
		if (mResponseHandler != null) {
			mResponseHandler.cancel();
		}
		// Both lists are cleared whichever one is showing, so switching to or from the movie
		// sub-category starts empty.
		mAdapter.getPartnerList().clear();
		mMoviesAdapter.getMoviesPartners().clear();
		lv_partner.setAdapter(isMovies() ? mMoviesAdapter : mAdapter);
		// Load-more stays off until page 1 reports that more pages exist.
		lv_partner.setCanLoadMore(false);
		loadData(1);
	}

	private void loadData(final int page) {
		isLoading = true;
		Location location = ((App) getApplication()).getLatestLocation();
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			json.put("longitude", location.getLongitude());
			json.put("latitude", location.getLatitude());
			// Empty strings are sent when no province or city code is stored.
			json.put("provincecode", pm.getUserProvinceCode(""));
			json.put("citycode", pm.getUserCityCode(""));
			// org.json's put removes the key for a null value, so a null district or zone code
			// leaves that field out of the request.
			json.put("districtcode", districtCode);
			json.put("bigzonecode", bigZoneCode);
			json.put("category", category);
			json.put("subcategory", subCategory);
			json.put("ordertype", orderType);
			// For example orderType 7 sends isasc true and orderType 2 sends false.
			json.put("isasc", isAsc(orderType));
			json.put("pageindex", page);
			json.put("pagesize", PAGE_SIZE);
			mResponseHandler = new NoticeHandler(null) {
				@Override
				public void onStart() {
					super.onStart();
					// Only the first page shows the blocking loading message; later pages rely on
					// the list footer.
					if (page == 1) {
						showLoading(getString(R.string.loading_please_wait));
					}
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "onSuccess:" + response);
					ResponseStatus result;
					boolean hasMore;
					// isMovies is read when the response arrives, so the parser follows the
					// subCategory current at that moment.
					if (isMovies()) {
						MoviesPartnerListManager.Result cinemas = new MoviesPartnerListManager().parseJson(response);
						if (cinemas != null && cinemas.isSucceed()) {
							// Results are always appended; page 1 starts from empty because reload
							// clears the lists first, and onCreate starts with empty adapters.
							mMoviesAdapter.addMoreData(cinemas.getMoviesPartnerList());
						}
						result = cinemas;
						hasMore = cinemas != null && cinemas.isHasMorePage();
					} else {
						PartnerListManager.Result partners = new PartnerListManager().parseJson(response);
						if (partners != null && partners.isSucceed()) {
							mAdapter.addMoreData(partners.getPartnerList());
						}
						result = partners;
						hasMore = partners != null && partners.isHasMorePage();
					}
					if (result == null) {
						showMsg(R.string.analyse_data_failed);
					} else if (result.isSucceed()) {
						// pageIndex moves to this page only on success, so a failed load-more
						// requests the same page again next time.
						pageIndex = page;
						// Both adapters are notified because only one of them received rows and
						// either may be attached.
						mAdapter.notifyDataSetChanged();
						mMoviesAdapter.notifyDataSetChanged();
						lv_partner.setCanLoadMore(hasMore);
					} else {
						// A response that parses but reports failure shows the server's notice,
						// and pageIndex and load-more stay as they were.
						showMsg(result.getNotice());
					}
					// The empty view is attached only when both lists hold nothing, for example a
					// successful page 1 with no rows.
					if (mAdapter.getCount() + mMoviesAdapter.getCount() == 0) {
						lv_partner.setEmptyView(emptyView);
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					// AdapterView shows the empty view only while the adapter is empty, so a
					// failed later page keeps the rows already loaded.
					lv_partner.setEmptyView(emptyView);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtil.d(TAG, "onFailure:" + content);
					lv_partner.setEmptyView(emptyView);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after success or failure: drops the loading message, ends the footer,
					// lets load-more start again and releases the handler so reload has nothing to
					// cancel.
					hideLoading();
					lv_partner.stopLoadMore();
					isLoading = false;
					mResponseHandler = null;
				}
			};
			ResponseClient.post("getpartnerlist", json, false, mResponseHandler);
		} catch (Exception e) {
			// If building or posting the request fails, the handler's onFinish may never run, so
			// isLoading is cleared here.
			e.printStackTrace();
			isLoading = false;
		}
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		// While a request is running, the footer is stopped instead of asking for another page.
		if (isLoading) {
			listView.stopLoadMore();
		} else {
			loadData(pageIndex + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_button_right:
			Intent intent = new Intent(this, PartnerListMapActivity.class);
			// The map screen gets the same filters; category codes are passed as strings,
			// order_type as an int.
			intent.putExtra("category", String.valueOf(category));
			intent.putExtra("sub_category", String.valueOf(subCategory));
			intent.putExtra("big_zone_code", bigZoneCode);
			intent.putExtra("district_code", districtCode);
			intent.putExtra("order_type", orderType);
			startActivity(intent);
			break;
		case R.id.rl_zone:
			mZoneSelector.show(v, iv_zone);
			break;
		case R.id.rl_category:
			mCategorySelector.show(v, iv_category);
			break;
		case R.id.rl_sort:
			mSortSelector.show(v, iv_sort, tv_sort, iv_sort);
			break;
		case R.id.try_again_btn:
			// The try-again button reloads page 1 with the current filters.
			reload();
			break;
		default:
			break;
		}
	}

	/**
	 * 排序方式 5（默认，按距离）和 7（按价格）为升序，其余为降序
	 */
	public static boolean isAsc(int orderType) {
		switch (orderType) {
		case 5:
		case 7:
			return true;
		default:
			return false;
		}
	}
}
