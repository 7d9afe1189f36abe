/*
 * Shows on a map the partners that offer one product, ten per page, with previous and next
 * buttons. onCreate reads product_id and partner_id from the intent, may start locating, and loads
 * page 1. loadOtherProductStoreList either serves a page already fetched from mLocationList or
 * posts getpartnerbyproductid and appends the reply. Both paths then call addPartnersToMap, which
 * cuts the current page out of mLocationList and gives its entries with coordinates to the base
 * map overlay, and changePageControllerAttrs, which updates the buttons and the range text.
 * mPageIndex, mMaxPageIndex and mHasMorePage are shared by these steps, and mIsLoading keeps two
 * loads from overlapping.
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
import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.OtherProductPartnerListManager;
import com.evdazo.emz.modle.OtherProductPartnerListBean;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OtherProductPartnerListMapActivity extends BaseMapActivity
		implements View.OnClickListener {
	private final String TAG = OtherProductPartnerListMapActivity.class
			.getSimpleName();

	private String mProductId, mPartnerId;

	private LocateTask mLocateTask;

	/**
	 * 1-based number of the page on screen; it stays 0 until a page arrives, so the first load
	 * asks for page 1.
	 */
	private int mPageIndex = 0;
	private int mPageSize = 10;
	/**
	 * Highest page fetched so far; every page up to it is already held in mLocationList.
	 */
	private int mMaxPageIndex = 0;
	/**
	 * Has-more flag from the last fetch; hasNextPage reads it only when the last fetched page is
	 * on screen.
	 */
	private boolean mHasMorePage = false;
	private boolean mIsLoading = false;
	/**
	 * Fetched partners in page order; the paging code treats page n as indexes (n-1)*mPageSize
	 * through n*mPageSize-1.
	 */
	private List<OtherProductPartnerListBean> mLocationList = new ArrayList<OtherProductPartnerListBean>();

	private View mPageControllerView;
	private Button mPrevPageButton, mNextPageButton;
	private TextView mPageIndexTipTextView;
	/**
	 * Handler of the request in flight; onPreExecute sets it and onFinish clears it.
	 */
	private AsyncHttpResponseHandler mResponseHandler;
	private PreferencesManager mPrefManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location_list_map);

		// When isInHaiNan() is false, the map neither centers on nor marks the last known
		// location. These flags are set before super.onCreate, so they already hold these values
		// while the base class's onCreate runs.
		if (!isInHaiNan()) {
			LogUtil.d(TAG, "is not local user");
			mCenterToLatestKnownedLocation = false;
			mShowLatestCurrentLocationMarker = false;
		} else {
			LogUtil.d(TAG, "local user");
		}

		super.onCreate(savedInstanceState);

		mPrefManager = new PreferencesManager(this);

		Intent intent = getIntent();
		// product_id is required; without it the activity shows a message and finishes before any
		// view lookup or request.
		if (intent.hasExtra("product_id")) {
			mProductId = intent.getStringExtra("product_id");
			mPartnerId = intent.getStringExtra("partner_id");
		} else {
			showMsg("缺少参数：产品id");
			finish();
			return;
		}

		mPageControllerView = findViewById(R.id.map_page_controller);
		mPrevPageButton = (Button) findViewById(R.id.map_prev_page);
		mPrevPageButton.setOnClickListener(this);
		mNextPageButton = (Button) findViewById(R.id.map_next_page);
		mNextPageButton.setOnClickListener(this);
		mPageIndexTipTextView = (TextView) findViewById(R.id.map_page_index_tip_text);

		// Locating starts only in the case where the current-location marker is kept.
		if (isInHaiNan()) {
			startLocate();
		}

		// mLocationList is still empty here, so this hides the page controller until data arrives.
		changePageControllerAttrs();

		loadOtherProductStoreList(mPageIndex + 1);

	}

	/**
	 * Drops a product only when both coordinates are exactly 0; for example (0, 110.3) is kept.
	 */
	public List<ProductListBean> getProductsWithLocation(List<ProductListBean> list){
		List<ProductListBean> products = new ArrayList<ProductListBean>();
		for(ProductListBean product : list){
			if(product.getLatitude() == 0 && product.getLongitude() == 0){
				continue;
			}
			products.add(product);
		}
		return products;
	}
	private void startLocate() {
		// Any earlier task is stopped first, so only one LocateTask runs at a time.
		if (mLocateTask != null) {
			mLocateTask.stop();
			mLocateTask = null;
		}
		mLocateTask = new LocateTask(this);
		mLocateTask
				.setOnResultListener(new LocateTask.OnResultListener() {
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
		// Draws from the app's latest location and address rather than from the Location handed to
		// onSucceed.
		super.addCurrentLocationToMapView(
				MapUtil.location2GeoPoint(mApp.getLatestLocation()),
				mApp.getLatestAddressInfo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_prev_page:
			// Page 1 has no previous page, which matches the rule for the prev button's
			// visibility.
			if (mPageIndex > 1) {
				loadOtherProductStoreList(mPageIndex - 1);
			}
			break;
		case R.id.map_next_page:
			if (hasNextPage()) {
				loadOtherProductStoreList(mPageIndex + 1);
			}
			break;
		default:
			break;
		}
	}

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
			// Example: page 2 with 15 partners gives from 11 and to 20, clamped to 15, so the tip
			// shows 11 to 15.
			int fromPageNumber = (mPageIndex - 1) * mPageSize + 1;
			int toPageNumber = mPageIndex * mPageSize;
			if (toPageNumber > mLocationList.size()) {
				toPageNumber = mLocationList.size();
			}
			// This is false only when the page starts past the end of the list.
			if (fromPageNumber <= toPageNumber) {
				mPageIndexTipTextView.setVisibility(View.VISIBLE);
				mPageIndexTipTextView
						.setText(getString(R.string.map_page_index_tip,
								fromPageNumber, toPageNumber));
			} else {
				mPageIndexTipTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Requests are dropped while one is in flight; the network path clears mIsLoading only in
	 * onFinish. Pages up to mMaxPageIndex, a partial last page too, are served from mLocationList.
	 */
	private void loadOtherProductStoreList(final int pageIndex) {
		if (mIsLoading)
			return;
		mIsLoading = true;
		// Pages already fetched are shown again with no request.
		if (pageIndex <= mMaxPageIndex) {
			mPageIndex = pageIndex;
			addPartnersToMap();
			changePageControllerAttrs();
			// The flag is cleared at once because this path starts no request.
			mIsLoading = false;
		} else {
			try {
				Bundle params = new Bundle();
				params.putInt("customerid", Constants.user.getCustomerId());
				params.putString("productid", mProductId);
				params.putInt("customerlevel", Constants.user.getCustomerLevel());
				params.putInt("source", 3);
				params.putInt("pageindex", pageIndex);
				params.putInt("pagesize", mPageSize);
				params.putString("citycode", mPrefManager.getUserCityCode(""));

				App app = (App) getApplication();
				Location location = app.getLatestLocation();
				// getpartnerbyproductid takes the longitude under the key "longtitude".
				params.putDouble("longtitude", location.getLongitude());
				params.putDouble("latitude", location.getLatitude());

				ResponseClient.post("getpartnerbyproductid",
						params, false, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									org.json.JSONObject response) {
								super.onSuccess(statusCode, response);

								LogUtil.d(TAG, "onSuccess:" + response);

								OtherProductPartnerListManager manager = new OtherProductPartnerListManager();
								OtherProductPartnerListManager.Result result = manager
										.parseJson(response);
								if (result == null) {
									showMsg(R.string.analyse_data_failed);
								} else if (result.isSucceed()) {
									try{
										// If partner_id does not parse as an int, the exception is
										// caught and the list is used as it came.
										int id = Integer.valueOf(mPartnerId);
										List<OtherProductPartnerListBean> partners = result.getProductPartnerList();
										int size = partners.size();
										for(int i = 0; i < size; i++){
											OtherProductPartnerListBean b = partners.get(i);
											// Only the first match is removed, and the loop breaks
											// at once, so it never reads past the shortened list.
											if(b.getPartnerId() == id){
												partners.remove(i);
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
									mPageIndex = pageIndex;
									// The fetched page becomes the highest cached one, so later
									// visits to it or to lower pages come from mLocationList.
									mMaxPageIndex = pageIndex;
									mHasMorePage = result.isHasMore();
									mLocationList.addAll(result
											.getProductPartnerList());
									addPartnersToMap();
									changePageControllerAttrs();

								} else {
									// The request succeeded but the server said no; its notice
									// text is shown.
									showMsg(result.getNotice());
								}
							};

							@Override
							public void onFailure(Throwable e,
									org.json.JSONObject errorResponse) {
								super.onFailure(e, errorResponse);
								LogUtil.d(TAG, "onFailure:errorResponse = "
										+ errorResponse);
								try {
									// Shows the server's notice when the error body has one; if it
									// is null or has no notice, a generic failure message is
									// shown.
									showMsg(errorResponse.getString("notice"));
								} catch (Exception e2) {
									e2.printStackTrace();
									showMsg(R.string.loading_server_failure);
								}
							}

							@Override
							public void onStart() {
								super.onStart();
								showLoading(R.string.loading_please_wait);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// onFinish runs after success and after failure, so the next load
								// is allowed in either case.
								mIsLoading = false;
								hideLoading();
								mResponseHandler = null;
							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								// Any earlier handler still recorded is cancelled before this one
								// takes its place.
								if (mResponseHandler != null) {
									mResponseHandler.cancel();
								}
								mResponseHandler = this;
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								LogUtil.d(TAG, "onFailure:content = " + content);
								showMsg(R.string.loading_server_failure);
							};
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean hasNextPage() {
		// Example: on page 1 with mMaxPageIndex 3 this returns true at once; on page 3 it returns
		// the server's has-more flag.
		return mPageIndex < mMaxPageIndex ? true : mHasMorePage;
	}

	protected void addPartnersToMap() {
		final List<OtherProductPartnerListBean> dataList = new ArrayList<OtherProductPartnerListBean>();
		int size = mLocationList.size();
		// Example: page 2 of size 10 covers indexes 10 to 19, clamped to size - 1 when fewer
		// partners are held.
		int fromIndex = (mPageIndex - 1) * mPageSize;
		int toIndex = mPageIndex * mPageSize - 1;
		if (toIndex > size - 1) {
			toIndex = size - 1;
		}
		for (int i = fromIndex; i <= toIndex; ++i) {
			OtherProductPartnerListBean bean = mLocationList.get(i);
			// Partners whose coordinates are both 0 are left off the map, as in
			// getProductsWithLocation.
			if (bean.getLatitude() != 0 || mLocationList.get(i).getLongitude() != 0) {
				dataList.add(bean);
			}
		}
		// The map centers on the first partner that has coordinates; when none has any, the center
		// is left as it was.
		if(dataList.size() >= 1){
			OtherProductPartnerListBean bean = dataList.get(0);
			mMapView.getController().setCenter(
					MapUtil.latitudeAndlongitute2GeoPoint(
							bean.getLatitude(),
							bean.getLongitude()));
		}
		LogUtil.d(TAG, "addPartnersToMap:" + dataList);
		final View popView = LayoutInflater.from(this).inflate(
				R.layout.map_other_product_partner_popview, null);
		// The tag read here is the partner id that setupPopViewForClick stored.
		popView.findViewById(R.id.pop_partner_other_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityManager.openPartnerDetail(
								OtherProductPartnerListMapActivity.this,
								String.valueOf(v.getTag()));
					}
				});
		CommonOverItem overItem = new CommonOverItem(this, popView,
				this.mOtherLocationMarker) {
			protected void setPopView(List<OverlayItem> overlayItems, View v,
					int index) {
				// getData() returns the dataList passed to setData below, and generateOverlayItems
				// adds one item per entry in the same order, so index selects the matching
				// partner.
				OtherProductPartnerListBean b = (OtherProductPartnerListBean) getData().get(index);
				((TextView) v.findViewById(R.id.pop_partner_other_name_text))
						.setText(b.getPartnerName());
				((TextView) v.findViewById(R.id.pop_partner_other_address))
						.setText(b.getAddress());
				((TextView) v
						.findViewById(R.id.pop_partner_other_phone_text)).setText(b.getPhone());
			}

			protected void generateOverlayItems(List<OverlayItem> overlayItems) {
				for (OtherProductPartnerListBean b : dataList) {
					OverlayItem overlayItem = new OverlayItem(
							MapUtil.latitudeAndlongitute2GeoPoint(
									b.getLatitude(), b.getLongitude()),
							b.getPartnerName(), b.getPartnerName());
					overlayItems.add(overlayItem);
				}
			}

			public void setupPopViewForClick(View v, int index) {
				v.findViewById(R.id.pop_partner_other_layout).setTag(
						String.valueOf(((OtherProductPartnerListBean) getData().get(index)).getPartnerId()));
			}
		};
		// Clickable popups are enabled so a tap on the popup layout can open the partner detail.
		overItem.setData(dataList);
		overItem.setHasOnClickListener(true);
		addOtherLocationsToMap(overItem, popView);
	}

	public String getDoubleString(double value) {
		// Formats the value the same way prices are formatted, through PriceUtil.
		return PriceUtil.getPriceString(value);
	}

	@Override
	protected void onDestroy() {
		// The location task is stopped before the base class tears down.
		stopLocate();
		super.onDestroy();
	}

}
