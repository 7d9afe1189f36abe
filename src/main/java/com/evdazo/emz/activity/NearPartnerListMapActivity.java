/*
 * Shows nearby partners on a map ten at a time, fetched page by page from the "getpartnerlist"
 * service for a box around a centre point and narrowed by a distance selector and a category
 * selector. Every page fetched so far is kept in order in mLocationList. mPageIndex is the page on
 * screen, mMaxPageIndex the highest page fetched, and mHasMore is the server's word on whether a
 * further page exists. loadParterList either serves a cached page or posts a request, and a
 * successful load appends the results and redraws through addPartnersToMap and
 * changePageControllerAttrs. Changing either selector calls resetData, which drops the cache and
 * reloads page 1, and mIsLoading lets only one load run at a time.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.OverlayItem;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.manager.PartnerListManager;
import com.evdazo.emz.modle.NearRange;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;
import com.evdazo.emz.widget.SelectorDistance;
import com.evdazo.emz.widget.SelectorPartnerCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearPartnerListMapActivity extends BaseMapActivity implements
		View.OnClickListener {

	private final String TAG = NearPartnerListMapActivity.class.getSimpleName();

	private PreferencesManager mPrefManager;

	/**
	 * Centre passed in by the caller, read only when is_round_partner is true; it is 0 if the
	 * extra is missing.
	 */
	private double mLatitude;
	private double mLongitude;

	/**
	 * Created only for users in the region, and stopped in onDestroy.
	 */
	private LocateTask mLocateTask; 

	/**
	 * Sent to the server as pagesize and also used to slice mLocationList into pages, so the two
	 * only line up while they share this value.
	 */
	private final int PAGE_SIZE = 10;

	/**
	 * Page n occupies indices (n-1)*PAGE_SIZE up to n*PAGE_SIZE-1; partners without coordinates
	 * are kept here and skipped only when drawn.
	 */
	private List<PartnerListBean> mLocationList = new ArrayList<PartnerListBean>();

	/**
	 * One-based page on screen; 0 means nothing has been shown yet.
	 */
	private int mPageIndex = 0;
	private int mMaxPageIndex = 0;
	private boolean mHasMore = false;
	private boolean mIsLoading = false;

	// 商户类型
	private int mCateogryId = 0;
	// 商户子类型
	private int mSubCategoryId = 0;

	private boolean mIsRoundPartner;

	private Button mPrevPageButton;
	private Button mNextPageButton;
	private View mPageControllerView;
	private TextView mPageIndexTipTextView;
	// 附近距离
	private int mDistance = 500;
	// 附近距离
	private TextView mDistanceTextView;
	private View mDistanceLayout;
	private View mDistanceArrowView;
	private SelectorDistance mDistanceSelector;

	// 商户类型
	private TextView mTypeTextView;
	private View mTypeLayout;
	private View mTypeArrowView;
	private SelectorPartnerCategory mPartnerCategorySelector;

	/**
	 * Handler of the request in flight; a new request cancels it in onPreExecute, and onFinish
	 * clears it.
	 */
	private AsyncHttpResponseHandler mResponseHandler;

	/**
	 * Query location used in place of the device fix when Engine reports the user is not in the
	 * region.
	 */
	private Location mDefaultLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_near_partner_list_map);

		// Outside the region the map neither centres on nor marks the last known location; both
		// flags are set before super.onCreate is called.
		if (!isInHaiNan()) {
			LogUtil.d(TAG, "is not local user");
			mCenterToLatestKnownedLocation = false;
			mShowLatestCurrentLocationMarker = false;
		} else {
			LogUtil.d(TAG, "local user");
		}
		mDefaultLocation = new Location(String.valueOf(1));
		mDefaultLocation.setLongitude(NearActivity.DEFAULT_LONGITUDE);
		mDefaultLocation.setLatitude(NearActivity.DEFAULT_LATITUDE);

		super.onCreate(savedInstanceState);

		mPrefManager = new PreferencesManager(this);

		Intent intent = getIntent();
		mLatitude = intent.getDoubleExtra("latitude", 0);
		mLongitude = intent.getDoubleExtra("longitude", 0);
		mIsRoundPartner = intent.getBooleanExtra("is_round_partner", false);

		LogUtil.d(TAG, "mLatitude = " + mLatitude);
		LogUtil.d(TAG, "mLongitude = " + mLongitude);
		LogUtil.d(TAG, "mIsRoundPartner = " + mIsRoundPartner);

		initPageController();

		if (isInHaiNan()) {
			startLocate();
		}

		initSelectors();

		// mPageIndex is still 0 here, so this asks for page 1.
		loadParterList(mPageIndex + 1);
	}

	private boolean isForRoundPartner() {
		return mIsRoundPartner;
	}

	private void initPageController() {
		mPageControllerView = findViewById(R.id.page_controller_layout);

		mPrevPageButton = (Button) findViewById(R.id.prev_page_button);
		mPrevPageButton.setOnClickListener(this);

		mNextPageButton = (Button) findViewById(R.id.next_page_button);
		mNextPageButton.setOnClickListener(this);

		mPageIndexTipTextView = (TextView) findViewById(R.id.page_index_tip);

		// The list is empty at this point, so this hides the page controller until data arrives.
		changePageControllerAttrs();
	}

	private void initSelectors() {
		mDistanceLayout = findViewById(R.id.distance_layout);
		mDistanceTextView = (TextView) findViewById(R.id.distance_text);
		mDistanceArrowView = findViewById(R.id.distance_arrow);

		mDistanceTextView.setText(getString(R.string.near_partner_n_meter,
				mDistance));

		mDistanceSelector = new SelectorDistance(this,
				new SelectorDistance.Listener() {

					@Override
					public void onDistanceSelected(int distance, String distanceName) {
						mDistanceTextView.setText(distanceName);
						mDistance = distance;

						resetData();
					}
				});

		mDistanceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDistanceSelector.show(mDistanceLayout, mDistanceArrowView);
			}
		});

		mTypeLayout = findViewById(R.id.type_layout);
		mTypeTextView = (TextView) findViewById(R.id.type_text);
		mTypeArrowView = findViewById(R.id.type_arrow);

		// This handler reads mPartnerCategorySelector only when clicked, so creating the selector
		// a few lines later still works.
		mTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPartnerCategorySelector.show(mTypeLayout, mTypeArrowView);
			}
		});

		mPartnerCategorySelector = new SelectorPartnerCategory(this,
				new PartnerCategorySelectListener());

	}

	private class PartnerCategorySelectListener implements
			SelectorPartnerCategory.Listener {

		@Override
		public void onCategorySelected(int categoryId, int subCategory,
				String name) {
			mTypeTextView.setText(name);

			mCateogryId = categoryId;
			mSubCategoryId = subCategory;
			resetData();
		}

	}

	/**
	 * Resets paging to the empty state and asks for page 1; that load is skipped if another is
	 * still in progress, because loadParterList returns early while mIsLoading is set.
	 */
	private void resetData() {
		mLocationList.clear();

		mPageIndex = 0;
		mMaxPageIndex = 0;
		mHasMore = false;

		loadParterList(1);
	}

	/**
	 * Returns a new list without entries whose latitude and longitude are both exactly 0; an entry
	 * with only one zero coordinate is kept.
	 */
	public List<PartnerListBean> getPartersWithLocation(List<PartnerListBean> partners) {
		List<PartnerListBean> list = new ArrayList<PartnerListBean>();

		for (PartnerListBean partner : partners) {
			if (partner.getLatitude() == 0 && partner.getLongitude() == 0) {

			} else {
				list.add(partner);
			}
		}

		return list;
	}

	public List<ProductListBean> getProductsWithLocation(List<ProductListBean> products) {
		List<ProductListBean> list = new ArrayList<ProductListBean>();

		for (ProductListBean product : products) {
			if (product.getLatitude() == 0 && product.getLongitude() == 0) {

			} else {
				list.add(product);
			}
		}

		return list;
	}

	/**
	 * Slices the current page out of the cache, e.g. page 3 with 25 cached items gives fromIndex
	 * 20 and toIndex 29 clamped to 24, so items 20 to 24. Entries at 0,0 are dropped, and the map
	 * centres on the first remaining partner; if none remain, the centre is left unchanged.
	 */
	private void addPartnersToMap() {
		final List<PartnerListBean> list = new ArrayList<PartnerListBean>();

		int fromIndex = (mPageIndex - 1) * PAGE_SIZE;
		int toIndex = mPageIndex * PAGE_SIZE - 1;

		toIndex = toIndex > (mLocationList.size() - 1) ? (mLocationList.size() - 1)
				: toIndex;

		for (int i = fromIndex; i <= toIndex; i++) {
			PartnerListBean bean = mLocationList.get(i);

			if (bean.getLatitude() == 0 && bean.getLongitude() == 0) {

			} else {
				list.add(bean);
			}
		}

		if (list.size() > 0) {
			PartnerListBean partner = list.get(0);
			mMapView.getController().setCenter(
					MapUtil.latitudeAndlongitute2GeoPoint(partner.getLatitude(), partner
							.getLongitude()));
		}

		// One popup view serves every marker; its click reads the partner id that
		// setupPopViewForClick stored as the tag.
		View popView = LayoutInflater.from(this).inflate(R.layout.map_partner_popview, null);
		popView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = String.valueOf(v.getTag());
				ActivityManager.openPartnerDetail(NearPartnerListMapActivity.this, id);
			}
		});

		// getData() returns the same list that generateOverlayItems walks, so an overlay index is
		// also an index into the data.
		CommonOverItem overItem = new CommonOverItem(this, popView, mOtherLocationMarker) {

			@Override
			protected void setPopView(List<OverlayItem> overlayItems, View popView,
					int index) {
				PartnerListBean partner = (PartnerListBean) getData().get(index);

				TextView name = (TextView) popView.findViewById(R.id.partner_name);
				name.setText(partner.getPartnerName());

				TextView goodRate = (TextView) popView.findViewById(R.id.good_comment_rate);
				// The percentage is derived by Util from the good-review count and the total
				// comment count.
				goodRate.setText(NearPartnerListMapActivity.this.getString(
						R.string.good_comment_percent,
						Util.getPartnerGoodCommentPercent(
								partner.getPartnerScore().getGoodNumber(),
								partner.getPartnerScore().getCommentNumber())));

				TextView averageConsume = (TextView) popView.findViewById(R.id.partner_score);
				averageConsume.setText(NearPartnerListMapActivity.this.getString(R.string.average_consume,
						getDoubleString(
								partner.getPartnerScore().getAveragePrice())));

				TextView address = (TextView) popView.findViewById(R.id.address);
				address.setText(partner.getAddress());
			}

			@Override
			protected void generateOverlayItems(List<OverlayItem> overlayItems) {
				for (PartnerListBean partner : list) {
					OverlayItem overlayItem = new OverlayItem(
							MapUtil.latitudeAndlongitute2GeoPoint(partner.getLatitude(),
									partner.getLongitude()), partner.getPartnerName(),
							partner.getPartnerName());
					overlayItems.add(overlayItem);
				}
			}

			@Override
			public void setupPopViewForClick(View popView, int index) {
				popView.findViewById(R.id.layout)
						.setTag(String.valueOf(
								((PartnerListBean) getData().get(index))
										.getPartnerId()));
			}
		};

		overItem.setData(list);
		overItem.setHasOnClickListener(true);

		addOtherLocationsToMap(overItem, popView);
	}

	@Override
	protected void onDestroy() {
		stopLocate();
		super.onDestroy();
	}

	private void startLocate() {
		// Any earlier task is stopped first so that only one locate task runs.
		if (mLocateTask != null) {
			mLocateTask.stop();
			mLocateTask = null;
		}

		mLocateTask = new LocateTask(this);
		mLocateTask.setOnResultListener(new LocateTask.OnResultListener() {

			@Override
			public void onSucceed(Location location) {
				LogUtil.d(TAG, "locate succeed " + location);
				// The location passed in is not used; the marker is drawn from the application's
				// latest location and address.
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

	/**
	 * 将当前位置现在在地图上
	 */
	protected void addCurrentLocationToMapView() {
		super.addCurrentLocationToMapView(MapUtil.location2GeoPoint(mApp
				.getLatestLocation()), mApp.getLatestAddressInfo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_page_button:
			if (mPageIndex > 1) {
				loadParterList(mPageIndex - 1);
			}
			break;

		case R.id.next_page_button:
			if (hasNextPage()) {
				loadParterList(mPageIndex + 1);
			}
			break;
		}
	}

	/**
	 * Shows the range of items on the current page, e.g. page 2 with 15 cached items gives 11 to
	 * 15, with Previous visible. If a page holds nothing, such as page 2 over 10 items (11 to 10),
	 * the tip is hidden.
	 */
	private void changePageControllerAttrs() {
		LogUtil.d(TAG, "location size " + mLocationList.size());
		if (mLocationList.size() == 0) {
			mPageControllerView.setVisibility(View.GONE);
		} else {
			mPageControllerView.setVisibility(View.VISIBLE);

			mPrevPageButton.setVisibility(mPageIndex > 1 ? View.VISIBLE
					: View.INVISIBLE);
			mNextPageButton.setVisibility(hasNextPage() ? View.VISIBLE
					: View.INVISIBLE);

			int prePageNumbers = (mPageIndex - 1) * PAGE_SIZE;

			int fromPageNumber = prePageNumbers + 1;
			int toPageNumber = mPageIndex * PAGE_SIZE;
			toPageNumber = toPageNumber > mLocationList.size() ? mLocationList
					.size() : toPageNumber;

			if (fromPageNumber <= toPageNumber) {
				mPageIndexTipTextView.setVisibility(View.VISIBLE);
				mPageIndexTipTextView.setText(getString(
						R.string.map_page_index_tip, fromPageNumber,
						toPageNumber));
			} else {
				mPageIndexTipTextView.setVisibility(View.GONE);
			}
		}
	}

	private boolean hasNextPage() {
		// Below the highest fetched page a cached page exists, so this is true; on that page it
		// falls back to the server's hasMorePage flag.
		return mPageIndex < mMaxPageIndex ? true : mHasMore;
	}

	private void loadParterList(final int pageIndex) {
		if (mIsLoading) {
			return;
		}

		mIsLoading = true;

		// Every page up to the last one fetched is cached, a partial last page too.
		if (pageIndex <= mMaxPageIndex) {
			// 已经加载过，使用缓存
			mPageIndex = pageIndex;
			// A cached page is drawn synchronously, so the loading flag is cleared right here
			// rather than in onFinish.
			addPartnersToMap();
			changePageControllerAttrs();

			mIsLoading = false;
		} else {
			try {
				// The request's own longitude and latitude always come from this location, even
				// when the search box is centred on the caller's coordinates.
				Location location = mApp.getLatestLocation();
				if(!Engine.isLocatedInHaiNan(this)) {
					location = mDefaultLocation;
				}

				double centerLatitude;
				double centerLongitude;

				if (isForRoundPartner()) {
					centerLatitude = mLatitude;
					centerLongitude = mLongitude;
				} else {
					centerLatitude = location.getLatitude();
					centerLongitude = location.getLongitude();
				}

				JSONObject json = new JSONObject();
				json.put("imei", Constants.imei);
				json.put("msisdn", Constants.userMobile);
				json.put("longitude", location.getLongitude());
				json.put("latitude", location.getLatitude());
				json.put("citycode", mPrefManager.getUserCityCode(null));
				json.put("provincecode",
						mPrefManager.getUserProvinceCode(null));
				json.put("category", mCateogryId);
				json.put("subcategory", mSubCategoryId);
				json.put("ordertype", "5");
				json.put("pageindex", pageIndex);
				json.put("isasc", true);
				json.put("pagesize", PAGE_SIZE);

				// Builds the bounding box sent to the server from the centre and the selected
				// distance.
				NearRange range = new NearRange().setRange(centerLatitude,
						centerLongitude, mDistance);
				json.put("upleftlatitude", range.getUpLeftLatitude());
				json.put("upleftlongitude", range.getUpLeftLongitude());
				json.put("lowrightlatitude",
						range.getLowRightLatitude());
				json.put("lowrightlongitude",
						range.getLowRightLongitude());

				ResponseClient.post ("getpartnerlist",
						json, false, new JsonHttpResponseHandler() {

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

						// A null result means the response could not be parsed.
						PartnerListManager.Result result = new PartnerListManager().parseJson(response);
						if (result == null) {
							showMsg(getString(R.string.analyse_data_failed));
						} else {
							if (result.isSucceed()) {
								// Only mPageIndex + 1 is ever fetched and cached pages never come
								// here, so appending keeps the cache in page order and makes this
								// page the new highest.
								mPageIndex = pageIndex;
								mMaxPageIndex = pageIndex;
								mHasMore = result.isHasMorePage();

								mLocationList.addAll(result.getPartnerList());
								addPartnersToMap();
								changePageControllerAttrs();

								// An empty cache after appending means nothing matched at all.
								if (mLocationList.size() == 0) {
									showMsg(R.string.map_no_match_partner);
								}
							} else {
								showMsg(result.getNotice());
							}
						}
					}

					@Override
					public void onFinish() {
						// Clears the loading state so later loads are no longer ignored.
						super.onFinish();
						hideLoading();
						mIsLoading = false;
						mResponseHandler = null;
					}

					@Override
					public void onFailure(Throwable e,
							JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						LogUtil.d("获取商户列表失败:" + errorResponse);

						String notice;
						try {
							// The server's notice is shown when present; the generic failure text
							// is used when the key is missing.
							notice = errorResponse.getString("notice");
						} catch (JSONException e1) {
							e1.printStackTrace();
							notice = getString(R.string.loading_server_failure);
						}
						showMsg(notice);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showMsg(getString(R.string.loading_server_failure));
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Cancels any earlier request whose handler is still held, so its late
						// response cannot be applied.
						if (mResponseHandler != null) {
							mResponseHandler.cancel();
						}
						mResponseHandler = this;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Formatting of the average price is left to PriceUtil.
	 */
	public String getDoubleString(double value) {
		return PriceUtil.getPriceString(value);
	}
}
