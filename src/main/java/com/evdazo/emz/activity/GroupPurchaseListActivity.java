/*
 * Lists products page by page in one of three modes chosen by the intent and isCouponList: keyword
 * search over partners, coupons, or group buys in a category. loadData builds one request from the
 * shared filter fields and appends the parsed page to mProducts or mPartners, which back the
 * adapter picked in initWidget. Changing zone or sort, or tapping try again, cancels the running
 * request, clears both lists and starts over at page 1; scrolling to the end asks for pageIndex +
 * 1 unless a load is running. The map button passes the same filters to ProductListMapActivity.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.CouponAdapter;
import com.evdazo.emz.adapter.GrouPurchaseListIndexAdapter;
import com.evdazo.emz.adapter.GroupPurchaseListAdapter;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.ProductListIndexManager;
import com.evdazo.emz.manager.ProductListManager;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.modle.ProductListIndexBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;
import com.evdazo.emz.widget.SelectorBusinessZone;
import com.evdazo.emz.widget.SelectorSortType;
import com.evdazo.emz.widget.SelectorSortType.SortType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拇指团列表：按分类（group_category, group_subCategory）列团购（getproductlist），或按搜索关键字（keywords）
 * 列商户及其商品（searchproduct）；区域和排序筛选，分页加载，点击打开详情，地图按钮打开 ProductListMapActivity。
 * CouponListActivity 沿用本页，只列优惠券（getcouponproductlist）。
 */
public class GroupPurchaseListActivity extends BaseActivity implements View.OnClickListener,
		EMZListView.EMZListViewListener, AdapterView.OnItemClickListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Rows per request; the parsed hasMore flag, not this size, decides when paging stops.
	 */
	private static final int PAGE_SIZE = 10;

	private int category;
	private int subCategory;
	private String keywords;
	/**
	 * Null until a zone is chosen; JSONObject.put with a null value leaves the key out of the
	 * request.
	 */
	private String bigZoneCode;
	private String districtCode;
	/** 页面排序代码：5 默认（离我最近）, 1 推荐, 3 最新, 4 喜欢；ProductListMapActivity 按同一代码换算 */
	private int orderType = 5;
	/**
	 * Last page loaded successfully; it only advances in onSuccess, so a failed page is asked for
	 * again on the next load-more.
	 */
	private int pageIndex = 1;
	/**
	 * True while a request is out, so load-more does not start a second one.
	 */
	private boolean isLoading = false;

	private EMZListView mListView;
	private View emptyView;
	private BaseAdapter mAdapter;
	private List<ProductListBean> mProducts = new ArrayList<ProductListBean>();
	private List<ProductListIndexBean> mPartners = new ArrayList<ProductListIndexBean>();
	private TextView tv_zone;
	private TextView tv_sort;
	private View iv_zone;
	private View iv_sort;

	private SelectorBusinessZone mZoneSelector;
	private SelectorSortType mSortSelector;
	private AsyncHttpResponseHandler mResponseHandler;

	/** 优惠券列表时为 true */
	protected boolean isCouponList() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_purchase_list);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		category = intent.getIntExtra("group_category", 0);
		subCategory = intent.getIntExtra("group_subCategory", 0);
		keywords = intent.getStringExtra("keywords");
		initWidget();
		loadData(1);
	}

	private void initWidget() {
		tbSetBarTitleText(getTitleText());
		tbShowButtonRight(keywords == null);
		tbGetButtonRight().setOnClickListener(this);

		mListView = (EMZListView) findViewById(R.id.lv_products);
		emptyView = findViewById(R.id.empty_view);
		findViewById(R.id.try_again_btn).setOnClickListener(this);
		// Search results hold partners, so they use their own list and adapter; the other two
		// modes share mProducts.
		if (keywords != null) {
			mAdapter = new GrouPurchaseListIndexAdapter(this, mPartners);
		} else if (isCouponList()) {
			mAdapter = new CouponAdapter(mProducts, this);
		} else {
			mAdapter = new GroupPurchaseListAdapter(this, mProducts);
		}
		mListView.setAdapter(mAdapter);
		mListView.setListener(this);
		mListView.setOnItemClickListener(this);

		tv_zone = (TextView) findViewById(R.id.tv);
		iv_zone = findViewById(R.id.icon);
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		iv_sort = findViewById(R.id.iv_sort);
		findViewById(R.id.rl_zone).setOnClickListener(this);
		findViewById(R.id.rl_sort).setOnClickListener(this);

		mZoneSelector = new SelectorBusinessZone(this, new SelectorBusinessZone.Listener() {
			@Override
			public void onBusinessZoneSelectedListener(String district, String businessZone, String name) {
				tv_zone.setText(name);
				districtCode = district;
				bigZoneCode = businessZone;
				reload();
			}
		});

		// Each SortType code comes back as the typeCode string and is parsed into orderType.
		List<SortType> sorts = new ArrayList<SortType>();
		sorts.add(new SortType(5, "默认排序"));
		sorts.add(new SortType(1, "按推荐"));
		sorts.add(new SortType(3, "按最新"));
		sorts.add(new SortType(4, "按喜欢"));
		mSortSelector = new SelectorSortType(this, new SelectorSortType.Listener() {
			@Override
			public void onTypeSelected(String typeCode, String typeName) {
				tv_sort.setText(typeName);
				orderType = Integer.parseInt(typeCode);
				reload();
			}
		}, sorts);
	}

	/** 关键字、"优惠券"、分类名（子分类优先），都没有时为"拇指团" */
	private String getTitleText() {
		if (keywords != null) {
			return keywords;
		}
		if (isCouponList()) {
			return "优惠券";
		}
		DBPartnerCategory c = DBPartnerCategoryManager.getSharedInstance(this)
				.getCategoriesWithId(subCategory != 0 ? subCategory : category);
		return c != null ? c.getName() : "拇指团";
	}

	/** 筛选条件改变：清空列表，从第一页重新加载 */
	private void reload() {
		// The old request is cancelled before clearing so the new page 1 starts from empty lists.
		if (mResponseHandler != null) {
			mResponseHandler.cancel();
		}
		mProducts.clear();
		mPartners.clear();
		mAdapter.notifyDataSetChanged();
		// Load-more stays off until the new first page reports hasMore.
		mListView.setCanLoadMore(false);
		loadData(1);
	}

	private void loadData(final int page) {
		isLoading = true;
		Location location = ((App) getApplication()).getLatestLocation();
		// Search uses its own method; otherwise coupon mode picks the coupon list method.
		String method = keywords != null ? "searchproduct" : isCouponList() ? "getcouponproductlist" : "getproductlist";
		// searchproduct 与地图一样用接口的排序代码：5→1（距离）, 4→2, 3→3, 1→0
		int type = keywords == null ? orderType : orderType == 5 ? 1 : orderType == 4 ? 2 : orderType == 1 ? 0 : orderType;
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			json.put("longitude", location.getLongitude());
			json.put("latitude", location.getLatitude());
			json.put("citycode", new PreferencesManager(this).getUserCityCode(""));
			json.put("districtcode", districtCode);
			json.put("bigzonecode", bigZoneCode);
			json.put("category", category);
			json.put("subcategory", subCategory);
			json.put("producttype", keywords != null ? 0 : isCouponList() ? 1 : 2);
			json.put("keyword", keywords);
			json.put("ordertype", type);
			// Ascending only for the default order, nearest first; every other sort is sent
			// descending.
			json.put("isasc", orderType == 5);
			json.put("pageindex", page);
			json.put("pagesize", PAGE_SIZE);
			mResponseHandler = new NoticeHandler(null) {
				@Override
				public void onStart() {
					super.onStart();
					// Only the first page shows the loading notice; later pages end through
					// stopLoadMore in onFinish.
					if (page == 1) {
						showLoading(getString(R.string.loading_please_wait));
					}
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "onSuccess:" + response);
					boolean hasMore;
					if (keywords != null) {
						ProductListIndexManager.Result result = new ProductListIndexManager().parseJson(response);
						// A failed parse keeps the current rows, pageIndex and load-more state.
						if (result == null) {
							showMsg(R.string.analyse_data_failed);
							return;
						}
						mPartners.addAll(result.getProductList());
						hasMore = result.isHasMore();
					} else {
						ProductListManager.Result result = new ProductListManager().parseJson(response);
						if (result == null) {
							showMsg(R.string.analyse_data_failed);
							return;
						}
						mProducts.addAll(result.getProductList());
						hasMore = result.isHasMore();
					}
					// pageIndex moves only after rows are added, so the next load-more asks for
					// page + 1.
					pageIndex = page;
					mAdapter.notifyDataSetChanged();
					mListView.setCanLoadMore(hasMore);
					// The empty view is attached only when the whole list is empty, e.g. page 1
					// returned no rows.
					if (mAdapter.getCount() == 0) {
						mListView.setEmptyView(emptyView);
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					// Both failure forms attach the empty view with its try-again button; it shows
					// only while the adapter is empty, so rows already loaded stay.
					mListView.setEmptyView(emptyView);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtil.d(TAG, "onFailure:" + content);
					mListView.setEmptyView(emptyView);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
					mListView.stopLoadMore();
					isLoading = false;
					// Cleared so a later reload does not cancel a handler that has finished.
					mResponseHandler = null;
				}
			};
			ResponseClient.post(method, json, false, mResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// Releasing isLoading here keeps load-more usable after a request that never started.
			isLoading = false;
		}
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		if (isLoading) {
			// A load is already running, so the list's load-more state is only stopped and no
			// second page is requested.
			listView.stopLoadMore();
		} else {
			loadData(pageIndex + 1);
		}
	}

	/** 搜索结果的商品行由 GrouPurchaseListIndexAdapter 自己打开 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof ProductListBean) {
			ProductListBean bean = (ProductListBean) obj;
			// Product type 1 opens the coupon page with an int id; any other type opens the
			// group-buy page with the id as a string.
			if (bean.getProductType() == 1) {
				ActivityManager.openCouponDetail_Group(this, bean.getProductId());
			} else {
				ActivityManager.openGroupBydetail(this, String.valueOf(bean.getProductId()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_button_right:
			// The map gets the current category, zone and sort filters so it lists the same
			// products.
			Intent intent = new Intent(this, ProductListMapActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("sub_category", subCategory);
			intent.putExtra("big_zone_code", bigZoneCode);
			intent.putExtra("district_code", districtCode);
			intent.putExtra("order_type", orderType);
			// 3 makes the map list group buys only
			if (!isCouponList()) {
				intent.putExtra("quantype", 3);
			}
			startActivity(intent);
			break;
		case R.id.rl_zone:
			mZoneSelector.show(v, iv_zone);
			break;
		case R.id.rl_sort:
			mSortSelector.show(v, iv_sort, tv_sort, iv_sort);
			break;
		case R.id.try_again_btn:
			reload();
			break;
		default:
			break;
		}
	}
}
