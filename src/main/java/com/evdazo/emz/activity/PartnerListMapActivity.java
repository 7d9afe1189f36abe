/*
 * Shows a paged list of partners as map markers, fetched from the "getpartnerlist" service using
 * filters read from the launching intent. onCreate reads the filters, wires the prev/next controls
 * and requests page 1. loadParterList either posts a request for a page past mMaxPageIndex or
 * reuses pages already appended to mLocationList. In both cases addPartnersToMap then draws that
 * page's slice and changePageControllerAttrs refreshes the controls. mPageIndex, mMaxPageIndex,
 * mHasMore and mIsLoading carry the paging state between these steps, and location tracking runs
 * only when isInHaiNan() is true, stopping in onDestroy.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.OverlayItem;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.PartnerListManager;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListMapActivity extends BaseMapActivity implements OnClickListener{

	private final String TAG = PartnerListMapActivity.class.getSimpleName();
	/**
	 * Filters copied from intent extras; category and sub-category default to "0" when absent, the
	 * rest may stay null.
	 */
	private String mCategory, mSubCategory, mBigZoneCode, mDistrictCode, mGroupId, mKeyWord;
	/**
	 * Boxed so that null means the intent had no coordinates, in which case the request uses the
	 * app's latest location instead.
	 */
	private Double longitude, latitude;
	/**
	 * Sent as ordertype, and also mapped through isAsc to the isasc flag.
	 */
	private int orderType;

	private LocateTask mLocateTask;
	
	/**
	 * Every partner fetched so far, pages appended in order, so page n occupies indices
	 * (n-1)*mPageSize to n*mPageSize-1.
	 */
	private List<PartnerListBean> mLocationList = new ArrayList<PartnerListBean>();
	private View mPageControllerView;
	private Button mPrevPageButton, mNextPageButton;
	private TextView mPageIndexTipTextView;
	/**
	 * mPageIndex is the 1-based page on screen (0 before the first load); mMaxPageIndex is the
	 * highest page fetched.
	 */
	private int mPageIndex = 0, mMaxPageIndex = 0;
	/**
	 * Server's more-pages flag from the last fetched page, consulted only once mPageIndex reaches
	 * mMaxPageIndex.
	 */
	private boolean mHasMore = false;
	private int mPageSize = 10;
	/**
	 * Blocks overlapping loads; cleared in onFinish, after a cached page is shown, or when
	 * building the request throws.
	 */
	private boolean mIsLoading = false;
	/**
	 * Handler of the request in flight; a new request cancels it in onPreExecute.
	 */
	private AsyncHttpResponseHandler mResponseHandler;
	
	private PreferencesManager mPrefManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// For users outside the region, the base class's centring and current-location marker
		// flags are cleared before super.onCreate runs.
		setContentView(R.layout.activity_location_list_map);
		if (!isInHaiNan()) {
			LogUtil.d(TAG, "is not local user");
			mCenterToLatestKnownedLocation = false;
			mShowLatestCurrentLocationMarker = false;
		}else {
			LogUtil.d(TAG, "local user");
		}
		
		super.onCreate(savedInstanceState);

		mPrefManager = new PreferencesManager(this);
		Intent intent = getIntent();
		mKeyWord = intent.getStringExtra("keyword");
		mCategory = intent.getStringExtra("category");
		mSubCategory = intent.getStringExtra("sub_category");
		mBigZoneCode = intent.getStringExtra("big_zone_code");
		mDistrictCode = intent.getStringExtra("district_code");
		mGroupId = intent.getStringExtra("group_id");	
		orderType = intent.getIntExtra("order_type", 0);
		
		if(intent.hasExtra("longitude") && intent.hasExtra("latitude")){
			longitude = intent.getDoubleExtra("longitude", 0);
			latitude = intent.getDoubleExtra("latitude", 0);
		}
		if (mCategory == null) {
			mCategory = "0";
		}
		if (mSubCategory == null) {
			mSubCategory = "0";
		}
		
		LogUtil.d(TAG, "mCategory:" + mCategory);
		LogUtil.d(TAG, "mSubCategory:" + mSubCategory);
		LogUtil.d(TAG, "mBigZoneCode:" + mBigZoneCode);
		LogUtil.d(TAG, "mDistrictCode:" + mDistrictCode);
		LogUtil.d(TAG, "mGroupId:" + mGroupId);
		LogUtil.d(TAG, "longitude:" + longitude);
		LogUtil.d(TAG, "latitude:" + latitude);
		LogUtil.d(TAG, "ordertype:" + orderType);
		
		mPageControllerView = findViewById(R.id.page_controller_ll);
		mPrevPageButton = (Button) findViewById(R.id.prev_page_btn);
		mPrevPageButton.setOnClickListener(this);
		mNextPageButton = (Button) findViewById(R.id.next_page_btn);
		mNextPageButton.setOnClickListener(this);
		mPageIndexTipTextView = (TextView) findViewById(R.id.page_index_tip_tv); 
		
		// The list is still empty here, so the page controller starts hidden.
		changePageControllerAttrs();
		
		if (isInHaiNan()) {
			// Only local users get location updates, which add the current-location marker on
			// success.
			startLocate();
		}
	
		// mPageIndex is 0 here, so this requests page 1.
		loadParterList(mPageIndex + 1);
	}

	/**
	 * Returns a new list without entries whose latitude and longitude are both exactly 0.0; an
	 * entry with just one zero coordinate is kept.
	 */
	public List<PartnerListBean> getPartersWithLocation(List<PartnerListBean> partners){
		List<PartnerListBean> list = new ArrayList<PartnerListBean>();
		for (PartnerListBean partnerListBean : partners) {
			if (partnerListBean.getLatitude() == 0.0 && partnerListBean.getLongitude() == 0.0) {
				continue;
			}
			list.add(partnerListBean);
		}
		return list;
	}
	
	/**
	 * Same (0,0) filter as getPartersWithLocation, applied to product beans.
	 */
	public List<ProductListBean> getProductsWithLocation(List<ProductListBean> products){
		List<ProductListBean> list = new ArrayList<ProductListBean>();
		for (ProductListBean productListBean : products) {
			if (productListBean.getLatitude() == 0.0 && productListBean.getLongitude() == 0.0) {
				continue;
			}
			list.add(productListBean);
		}
		return list;
	}
	
	private void addPartnersToMap() {
		final List<PartnerListBean> list = new ArrayList<PartnerListBean>(); 
		// Example: with mPageSize 10 and mPageIndex 2, startIndex is 10 and endIndex 19, clamped
		// to 14 if only 15 partners are loaded.
		int startIndex = (mPageIndex - 1) * mPageSize, endIndex = mPageIndex * mPageSize -1;
		if (endIndex > (mLocationList.size() - 1)) {
			endIndex = mLocationList.size() - 1;
		}
		//计算跳页
		for (int i = startIndex; i <= endIndex; i++) {
			PartnerListBean partner = mLocationList.get(i);
			// Partners at (0,0) have no usable position and get no marker.
			if (partner.getLatitude() == 0.0 && partner.getLongitude() == 0.0) {
				continue;
			}
			list.add(partner);
		}
		
		if (list.size() > 0) {
			
			// Centres on the page's first located partner; if none has a location the centre is
			// left unchanged.
			PartnerListBean partner = list.get(0);
			//设置地图中心
			mMapView.getController().setCenter(
					MapUtil.latitudeAndlongitute2GeoPoint(partner.getLatitude(), partner.getLongitude()));
		}

		//生成pop
		View popView = LayoutInflater.from(this).inflate(R.layout.map_partner_popview, null);
		// The partner id is read from the button's tag, which setupPopViewForClick sets for the
		// tapped item.
		popView.findViewById(R.id.call_hnzst_btn).setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				String id = String.valueOf(v.getTag());
				ActivityManager.openPartnerDetail(PartnerListMapActivity.this, id);
			}
		});
		
		CommonOverItem overItem = new CommonOverItem(this, popView, mOtherLocationMarker) {
			
			@Override
			protected void setPopView(List<OverlayItem> overlayItems,
					View popView, int index) {
				// index lines up with list because both setData and generateOverlayItems use that
				// same list in order.
				PartnerListBean partnerListBean = (PartnerListBean) getData().get(index);
				
				TextView tv_PartnerName = (TextView) popView.findViewById(R.id.tv_partner_name);
				tv_PartnerName.setText(partnerListBean.getPartnerName());
				
				TextView tv_praise_rate = (TextView) popView.findViewById(R.id.tv_praise_rate);
				String good_comment_percent = Util.getPartnerGoodCommentPercent(partnerListBean.getPartnerScore().getGoodNumber(), partnerListBean.getPartnerScore().getCommentNumber());
				tv_praise_rate.setText(PartnerListMapActivity.this.getString(R.string.good_comment_percent, good_comment_percent));
				
				TextView tv_average_consume = (TextView) popView.findViewById(R.id.tv_average_consume);
				
				String personalAvarege = PriceUtil.getPersonalAvarege(partnerListBean.getPartnerScore().getAveragePrice());
				tv_average_consume.setText(PartnerListMapActivity.this.getString(R.string.average_consume, personalAvarege));
				
				TextView tv_address = (TextView) popView.findViewById(R.id.tv_address);
				tv_address.setText(partnerListBean.getAddress());
			}
			
			@Override
			protected void generateOverlayItems(List<OverlayItem> overlayItems) {

				for (PartnerListBean partnerListBean : list) {
					OverlayItem overlayItem = new OverlayItem(
							MapUtil.latitudeAndlongitute2GeoPoint(partnerListBean.getLatitude(), partnerListBean.getLongitude()), 
							partnerListBean.getPartnerName(), partnerListBean.getPartnerName());
					overlayItems.add(overlayItem);
				}
			}

			@Override
			public void setupPopViewForClick(View popView, int index) {
				// Stores the partner id as a string tag for the detail button's click handler.
				popView.findViewById(R.id.call_hnzst_btn).setTag(String.valueOf(((PartnerListBean)getData().get(index)).getPartnerId()));
			}
		};
		overItem.setData(list);
		overItem.setHasOnClickListener(true);
		
		addOtherLocationsToMap(overItem, popView);
	}
	
	@Override
	protected void onDestroy() {
		// Stops and drops the locate task so no further location results are handled after
		// destruction.
		stopLocate();
		super.onDestroy();
	}
	
	private void startLocate() {
		// Any earlier task is stopped first so only one runs at a time.
		if (mLocateTask != null) {
			mLocateTask.stop();
			mLocateTask = null;
		}
		mLocateTask = new LocateTask(this);
		mLocateTask.setOnResultListener(new LocateTask.OnResultListener() {

			@Override
			public void onSucceed(Location location) {
				LogUtil.d(TAG, "locate succeed " + location);
				addCurrentLocationToMapView();
			}

			@Override
			public void onFailed() {
				LogUtil.w(TAG, "locate failed");
			}
		});
		
		mLocateTask.start();
	}
	
	private void stopLocate() {
		if (mLocateTask != null) {
			mLocateTask.stop();
			mLocateTask = null;
		}
	}
	
	protected void addCurrentLocationToMapView() {
		// Uses the app's stored latest location and address rather than the Location passed to
		// onSucceed.
		super.addCurrentLocationToMapView(MapUtil.location2GeoPoint(mApp.getLatestLocation()), mApp.getLatestAddressInfo());
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.prev_page_btn:
			// Page 1 has no previous page.
			if (mPageIndex > 1) {
				loadParterList(mPageIndex - 1);
			}
			break;
		case R.id.next_page_btn:
			if (hasNextPage()) {
				loadParterList(mPageIndex + 1);
			}
			break;
		}
	}
	
	private void changePageControllerAttrs() {
		LogUtil.d(TAG, "location size " + mLocationList.size());
		if (mLocationList.size() == 0) {
			mPageControllerView.setVisibility(View.GONE);
		}else {
			mPageControllerView.setVisibility(View.VISIBLE);
			mPrevPageButton.setVisibility(mPageIndex > 1 ? View.VISIBLE : View.INVISIBLE);
			mNextPageButton.setVisibility(hasNextPage() ? View.VISIBLE : View.INVISIBLE);

			int toPage, formPage;
			// Example: page 2, size 10, 15 partners gives "11" to "15"; formPage exceeds toPage
			// only when the page lies past the data, and then the tip is hidden.
			formPage = (mPageIndex - 1) * mPageSize + 1;
			toPage = mPageIndex * mPageSize;
			if (toPage > mLocationList.size()) {
				toPage = mLocationList.size();
			}
			if (formPage <= toPage) {
				mPageIndexTipTextView.setVisibility(View.VISIBLE);
				String tip = getString(R.string.map_page_index_tip, formPage, toPage);
				mPageIndexTipTextView.setText(tip);
			}else {
				mPageIndexTipTextView.setVisibility(View.GONE);
			}
		}
	}
	
	private boolean hasNextPage() {
		// Below mMaxPageIndex the next page is already cached; at the last fetched page it depends
		// on the server's flag.
		return mPageIndex < mMaxPageIndex ? true : mHasMore;
	}
	
	private void loadParterList(final int pageIndex) {
		// Taps while a load is running are ignored.
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		// A request is made only for a page past the last one fetched; a partial last page stays
		// cached.
		if (pageIndex > mMaxPageIndex) {
			try {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("imei", Constants.imei);
				jsonObject.put(
						"msisdn",
						Constants.userMobile);
				
				if (longitude != null && latitude != null) {
					jsonObject.put("longitude", longitude);
					jsonObject.put("latitude", latitude);
				}else {
					// No intent coordinates: fall back to the app's latest known location.
					Location location = mApp.getLatestLocation();
					jsonObject.put("longitude", location.getLongitude());
					jsonObject.put("latitude", location.getLatitude());
				}
				
				jsonObject.put("citycode", mPrefManager.getUserCityCode(null));
				jsonObject.put("provincecode", mPrefManager.getUserProvinceCode(null));

				jsonObject.put("bigzone", mBigZoneCode);
				jsonObject.put("districtcode", mDistrictCode);
				jsonObject.put("category", mCategory);
				jsonObject.put("subcategory", mSubCategory);
				jsonObject.put("groupid", mGroupId);
				jsonObject.put("ordertype", orderType);
				// Page index sent to the server is 1-based.
				jsonObject.put("pageindex", pageIndex);
				jsonObject.put("isasc", isAsc(orderType));
				jsonObject.put("pagesize", mPageSize);
				jsonObject.put("keyword", mKeyWord);
				
				ResponseClient.post(
						"getpartnerlist",
						jsonObject,
						false,
						new JsonHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								LogUtil.d(TAG, "start");

								showLoading(getString(R.string.loading_please_wait));
							}

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								LogUtil.d(TAG, String.valueOf(response));
								PartnerListManager.Result result = new PartnerListManager()
										.parseJson(response);

								if (result == null) {
									showMsg(getString(R.string.analyse_data_failed));
								}else if (result.isSucceed()) {
									// Only a successful response moves the page; both indices
									// become pageIndex because requests only go to the page just
									// past the last one fetched.
									mPageIndex = pageIndex;
									mMaxPageIndex = pageIndex;
									mHasMore = result.isHasMorePage();
									// Appended, so the slice arithmetic in addPartnersToMap relies
									// on pages arriving in order.
									mLocationList.addAll(result.getPartnerList());
									addPartnersToMap();
									changePageControllerAttrs();
									// The list can only be empty here after the first page came
									// back with no partners.
									if (mLocationList.size() == 0) {
										showMsg(R.string.map_no_match_data);
									}
								} else {
									showMsg(result.getNotice());
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								hideLoading();
								// Runs after success or failure, allowing the next load and
								// releasing the handler reference.
								mIsLoading = false;
								mResponseHandler = null;
							}

							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								super.onFailure(e, errorResponse);
								LogUtil.d("获取商户列表失败:" + errorResponse);
								String errorMsg = null;
								try {
									// If the error body has no "notice", the generic
									// server-failure message is shown instead.
									errorMsg = errorResponse
											.getString("notice");
								} catch (JSONException e1) {
									e1.printStackTrace();
									errorMsg = getString(R.string.loading_server_failure);
								}
								showMsg(errorMsg);
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								String errorMsg = getString(R.string.loading_server_failure);
								showMsg(errorMsg);
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								
								if (mResponseHandler != null) {
									mResponseHandler.cancel();
								}
								
								mResponseHandler = this;
							}
							
						});
			} catch (Exception e) {
				e.printStackTrace();
				// Resets the flag so a later tap can retry after the request could not be built.
				mIsLoading = false;
			}
		}else {
			// Cached page: redraw from mLocationList without a request.
			mPageIndex = pageIndex;
			addPartnersToMap();
			changePageControllerAttrs();
			mIsLoading = false;
		}
	}
	
	/**
	 * Order types 5 and 7 return true; every other value returns false.
	 */
	public static boolean isAsc(int orderType){
		switch (orderType) {
		case 5:
		case 7:
			return true;
		default:
			return false;
		}
	}
}
