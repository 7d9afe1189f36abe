/*
 * Builds the home tab: a search entry, an ad gallery, a shortcut grid, a city label with a picker,
 * and a paged list of products sorted by purchase count. onCreate wires the views, shows the
 * stored city, then sends the ad request and the first product request. The city list is parsed
 * afresh from the stored getcitylist response each time, and the city code kept in preferences is
 * read by both the city label and every getproductlist request. mPageIndex is shared by
 * onLoadMore, the city picker and the response handlers: it is raised before a request, lowered
 * again on failure, and a value of 1 makes the response replace the list instead of extending it.
 */
package com.evdazo.emz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.ExitAdapter;
import com.evdazo.emz.adapter.HomeGalleryAdapter;
import com.evdazo.emz.adapter.HomeListAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.AdListManager;
import com.evdazo.emz.manager.CityManager;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.manager.ProductListManager;
import com.evdazo.emz.modle.ADListBean;
import com.evdazo.emz.modle.CityListBean;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页（主框架第 0 个标签）：搜索入口、广告图、分类快捷入口和热门商品列表
 */
public class HomeIndexNewActivity extends BaseActivity implements EMZListView.EMZListViewListener {

	private final String TAG = HomeIndexNewActivity.class.getSimpleName();

	/** 首页广告位（退出提示框用 101） */
	private static final String AD_AREA_HOME = "100";
	/** 热门：按购买人数排序 */
	private static final int ORDER_TYPE_HOT = 2;
	/**
	 * Rows asked for per page; whether load-more stays on is decided by the server's hasMore flag,
	 * not by comparing a page's size with this.
	 */
	private static final int PAGE_SIZE = 10;

	private Gallery mGallery;
	private HomeGalleryAdapter mGalleryAdapter;
	private HomeListAdapter mListAdapter;
	private EMZListView mListView;
	/**
	 * 1-based page of the request now being made; when it is 1 the response replaces the list
	 * rather than being appended.
	 */
	private int mPageIndex = 1;
	private TextView mCityView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_index);
		super.onCreate(savedInstanceState);

		mGallery = (Gallery) findViewById(R.id.home_ad_gallery);
		mGalleryAdapter = new HomeGalleryAdapter(this, mGallery);
		mGallery.setAdapter(mGalleryAdapter);

		findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start2Activity(HomeIndexNewActivity.this, SearchActivity.class);
			}
		});

		// The same shortcuts as the exit dialog's grid.
		GridView grid = (GridView) findViewById(R.id.home_category_grid);
		grid.setAdapter(new ExitAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is the only key openCategory uses, so reordering ExitAdapter's
				// items changes where each tile leads.
				openCategory(position);
			}
		});

		mListView = (EMZListView) findViewById(R.id.home_product_list);
		mListAdapter = new HomeListAdapter(this);
		mListView.setAdapter(mListAdapter);
		mListView.setListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row has no product.
				if (position < mListAdapter.getCount()) {
					openProduct((ProductListBean) mListAdapter.getItem(position));
				}
			}
		});

		mCityView = (TextView) findViewById(R.id.home_city);
		mCityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCity();
			}
		});
		// showCity runs before the first product request, so on a first launch it stores a default
		// city code before getproductlist reads it.
		showCity();

		// The two requests do not depend on each other; each fills only its own view.
		requestAd();
		requestProductList();
	}

	/** 城市列表：欢迎页保存的 getcitylist 应答 */
	private List<CityListBean> getCities() {
		try {
			// Parses the getcitylist JSON kept in preferences; any failure, such as malformed
			// text, is logged and gives null, which both callers treat like an empty list.
			CityManager.Result result = new CityManager().parserJson(new JSONObject(new PreferencesManager(this).getEmzCity()));
			return result != null ? result.getCitys() : null;
		} catch (Exception e) {
			LogUtil.ex(e);
			return null;
		}
	}

	/** 显示当前城市；还没有选过城市时取列表的第一个，商圈数据随之下载 */
	private void showCity() {
		List<CityListBean> cities = getCities();
		// With no cities the label keeps its layout text and no default city code is stored.
		if (cities == null || cities.isEmpty()) {
			return;
		}
		PreferencesManager pm = new PreferencesManager(this);
		// No city chosen yet: store the first city so the label and later requests have a code.
		if (TextUtils.isEmpty(pm.getUserCityCode(""))) {
			pm.setUserCityCode(this, cities.get(0).getCityCode());
		}
		// Scans every city; if the stored code matches none, the label is left as it was.
		for (CityListBean city : cities) {
			if (city.getCityCode().equals(pm.getUserCityCode(""))) {
				mCityView.setText(city.getCityName());
			}
		}
	}

	private void chooseCity() {
		final List<CityListBean> cities = getCities();
		if (cities == null || cities.isEmpty()) {
			return;
		}
		// The dialog items follow the list order, so the tapped index picks the same entry from
		// cities.
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getCityName();
		}
		new AlertDialog.Builder(this).setTitle("选择城市").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new PreferencesManager(HomeIndexNewActivity.this).setUserCityCode(HomeIndexNewActivity.this,
						cities.get(which).getCityCode());
				// Refresh the label, then restart at page 1 so the response replaces the current
				// products instead of being appended to them.
				showCity();
				mPageIndex = 1;
				requestProductList();
			}
		}).show();
	}

	private void openCategory(int position) {
		// Positions 0 to 7 follow the grid order; any other position does nothing.
		switch (position) {
		case 0:
			ActivityManager.openListPartner(this, 1, 0, null, null);
			break;
		case 1:
			ActivityManager.openListPartner(this, 0, 33, null, null);
			break;
		case 2:
			ActivityManager.openListPartner(this, 0, 31, null, null);
			break;
		case 3:
			ActivityManager.openListPartner(this, 3, 0, null, null);
			break;
		case 4:
			ActivityManager.openListPartner(this, 0, 101, null, null);
			break;
		case 5:
			start2Activity(this, CouponListActivity.class);
			break;
		case 6:
			ActivityManager.openListGroupPurchase(this, 0, 0);
			break;
		case 7:
			start2Activity(this, RankingHomeActivity.class);
			break;
		default:
			break;
		}
	}

	private void openProduct(ProductListBean bean) {
		// Product type 1 opens the coupon detail with the numeric id; every other type opens the
		// group-purchase detail with the id as a string.
		if (bean.getProductType() == 1) {
			ActivityManager.openCouponDetail_Group(this, bean.getProductId());
		} else {
			ActivityManager.openGroupBydetail(this, String.valueOf(bean.getProductId()));
		}
	}

	/** 点击广告：按链接类型打开网页、商户、优惠券或团购 */
	public void setClickAdImage(ADListBean bean) {
		// Link type 0 is a web link, skipped when empty or just "#"; types 1 to 3 use the relation
		// id; other types are ignored.
		switch (bean.getLinkType()) {
		case 0:
			if (!TextUtils.isEmpty(bean.getLinkUrl()) && !"#".equals(bean.getLinkUrl())) {
				ActivityManager.openBrowserOfApp(this, bean.getLinkUrl());
			}
			break;
		case 1:
			ActivityManager.openPartnerDetail(this, bean.getRelationid());
			break;
		case 2:
			// The coupon detail needs an int id; a non-numeric relation id is logged and the tap
			// does nothing.
			try {
				ActivityManager.openCouponDetail_Group(this, Integer.parseInt(bean.getRelationid()));
			} catch (NumberFormatException e) {
				LogUtil.ex(e);
			}
			break;
		case 3:
			ActivityManager.openGroupBydetail(this, bean.getRelationid());
			break;
		default:
			break;
		}
	}

	private void requestAd() {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			json.put("adarea", AD_AREA_HOME);
			// Both onCache and onSuccess call showAd, so it can run twice, first with cached
			// content and then with the fresh response; each call replaces the gallery's list.
			ResponseClient.post("getnewadlist", json, true, new JsonHttpResponseHandler() {
				@Override
				public void onCache(String content) {
					super.onCache(content);
					try {
						showAd(new JSONObject(content));
					} catch (Exception e) {
						LogUtil.ex(e);
					}
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					showAd(response);
				}
			});
		} catch (Exception e) {
			LogUtil.ex(e);
		}
	}

	private void showAd(JSONObject response) {
		AdListManager.Result result = new AdListManager().parseJson(response);
		if (result != null && result.isSucceed()) {
			int size = result.getAdList().size();
			mGalleryAdapter.setAdlist(result.getAdList());
			mGalleryAdapter.notifyDataSetChanged();
			// With more than two ads the gallery wraps around: start mid-way at the first ad, so
			// it scrolls both ways.
			if (size > 2) {
				// Example with 3 ads: Integer.MAX_VALUE / 2 is 1073741823, divided by 3 is
				// 357913941, times 3 is 1073741823 again, a multiple of the size, so the position
				// lines up with ad 0.
				mGallery.setSelection(Integer.MAX_VALUE / 2 / size * size);
			}
		}
	}

	private void requestProductList() {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			// Distances are only meaningful for a location in Hainan.
			if (Engine.isLocatedInHaiNan(this)) {
				Location location = ((App) getApplication()).getLatestLocation();
				json.put("longitude", location.getLongitude());
				json.put("latitude", location.getLatitude());
			}
			// An empty string is sent when no city code has been stored.
			json.put("citycode", new PreferencesManager(this).getUserCityCode(""));
			json.put("ordertype", ORDER_TYPE_HOT);
			json.put("isasc", false);
			json.put("pageindex", mPageIndex);
			json.put("pagesize", PAGE_SIZE);
			ResponseClient.post("getproductlist", json, false, new NoticeHandler(null) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "products: " + response);
					ProductListManager.Result result = new ProductListManager().parseJson(response);
					// An unparsable response shows a message and leaves the list and the load-more
					// state unchanged.
					if (result == null) {
						showMsg(R.string.analyse_data_failed);
						return;
					}
					// Page 1 (first load or a new city) replaces the adapter data; later pages
					// append.
					if (mPageIndex == 1) {
						mListAdapter.setmGroupLists(result.getProductList());
					} else {
						mListAdapter.addMoreData(result.getProductList());
					}
					mListView.setCanLoadMore(result.isHasMore());
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					// A failed later page is asked for again by the next load-more.
					if (mPageIndex > 1) {
						// Example: load-more raised the page from 2 to 3, the request failed, so
						// it drops back to 2 and the next load-more asks for 3 again.
						mPageIndex--;
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (mPageIndex > 1) {
						mPageIndex--;
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish follows success or failure alike, so the footer's loading state
					// always ends.
					mListView.stopLoadMore();
				}
			});
		} catch (Exception e) {
			LogUtil.ex(e);
		}
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		// Raised before the request so the handlers see the page that was asked for; after page 1,
		// a load-more requests page 2, which is appended.
		mPageIndex++;
		requestProductList();
	}
}
