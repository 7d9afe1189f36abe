/*
 * Shows partner products on a map one page at a time, fetching each page from the
 * "getpartnerproduct" endpoint and keeping every fetched page in one growing list. onCreate reads
 * the filters from the launching Intent, converts the sort type to the request's values, and asks
 * for the first page. loadProductList either replays a page already held or posts a request whose
 * success handler appends the results, advances mPageIndex and mMaxPageIndex, and redraws.
 * addProductsToMap cuts the current page out of mLocationList into map overlay items whose pop-ups
 * are filled by initPopShow, and changePageControllerAttrs keeps the prev/next buttons and the
 * range label in step. mIsLoading and mResponseHandler guard against overlapping requests.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.OverlayItem;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.manager.PartnerProductListManager;
import com.evdazo.emz.modle.PartnerProductListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListMapActivity extends BaseMapActivity implements
		OnClickListener {

	private final String TAG = ProductListMapActivity.class.getSimpleName();

	/**
	 * 1-based index of the page on screen; it is 0 before any page has loaded, so onCreate's 1 +
	 * mPageIndex asks for page 1.
	 */
	private int mPageIndex = 0;
	private int mPageSize = 10;
	/**
	 * Highest page fetched so far; pages up to it are shown from mLocationList without a request.
	 */
	private int mMaxPageIndex = 0;
	/**
	 * Server's has-more flag from the last successful fetch, used by hasNextPage only once the
	 * last fetched page is on screen.
	 */
	private boolean mHasMore = false;
	/**
	 * True while a load runs; loadProductList returns at once while it is set, and the cached path
	 * or onFinish clears it.
	 */
	private boolean mIsLoading = false;
	/**
	 * Every product fetched so far, pages appended in order, so page n sits at indexes
	 * (n-1)*mPageSize to n*mPageSize-1.
	 */
	private List<PartnerProductListBean> mLocationList = new ArrayList<PartnerProductListBean>();

	private int mCategory;
	private int mSubCategory;
	private int orderType;
	private int quanType;
	/**
	 * Sent as "producttype"; stays 0 unless quanType is 3.
	 */
	private int productType = 0;
	private String mBigZoneCode;
	private String mDistrictCode;

	private ImageView locImageView;
	private ImageView refrImageView;

	private LocateTask mLocateTask;
	private View mPageControllerView;
	private Button mPrevPageButton;
	private Button mNextPageButton;
	private TextView mPageIndexTipTextView;

	private PreferencesManager mPrefManager;

	/**
	 * Handler of the request in flight, set in onPreExecute and cleared in onFinish.
	 */
	private AsyncHttpResponseHandler mResponseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location_list_map);

		// Both flags are set ahead of super.onCreate, so they are already in place when the base
		// class's onCreate runs; outside the local area they are turned off.
		if (!isInHaiNan()) {
			LogUtil.d(TAG, "is not local user");
			mCenterToLatestKnownedLocation = false;
			mShowLatestCurrentLocationMarker = false;
		} else {
			LogUtil.d(TAG, "local user");
		}

		super.onCreate(savedInstanceState);

		mPrefManager = new PreferencesManager(this);

		// 获取选中的分类
		Intent intent = getIntent();
		mCategory = intent.getIntExtra("category", 0);
		mSubCategory = intent.getIntExtra("sub_category", 0);
		mBigZoneCode = intent.getStringExtra("big_zone_code");
		mDistrictCode = intent.getStringExtra("district_code");
		orderType = intent.getIntExtra("order_type", 0);
		quanType = intent.getIntExtra("quantype", 0);

		LogUtil.d(TAG, "mCategory = " + mCategory);
		LogUtil.d(TAG, "mSubCategory = " + mSubCategory);
		LogUtil.d(TAG, "mBigZoneCode = " + mBigZoneCode);
		LogUtil.d(TAG, "mDistrictCode = " + mDistrictCode);
		LogUtil.d(TAG, "mOrderType = " + orderType);
		LogUtil.d(TAG, "quanType = " + quanType);

		// 将页面的排序类型转换为接口的排序类型
		if (orderType == 5) {
			orderType = 1;
		} else if (orderType == 4) {
			orderType = 2;
		} else if (orderType == 3) {
			orderType = 3;
		} else if (orderType == 1) {
			orderType = 0;
		}

		// quanType 3 selects product type 2; every other quanType leaves product type 0.
		if (quanType == 3) {
			productType = 2;
		}

		mPageControllerView = findViewById(R.id.map_page_controller_container);
		mPrevPageButton = (Button) findViewById(R.id.place_page_btm_prev_btn);
		mPrevPageButton.setOnClickListener(this);
		mNextPageButton = (Button) findViewById(R.id.place_page_btm_next_btn);
		mNextPageButton.setOnClickListener(this);
		mPageIndexTipTextView = (TextView) findViewById(R.id.place_page_btm_pageindex_tip_textview);

		locImageView = (ImageView) findViewById(R.id.map_locating);
		locImageView.setOnClickListener(this);
		refrImageView = (ImageView) findViewById(R.id.map_refresh);
		refrImageView.setOnClickListener(this);

		// The list is still empty here, so this hides the page controller until the first page
		// arrives.
		changePageControllerAttrs();

		// Locating starts on its own only for local users; others can still start it with the
		// locate button.
		if (isInHaiNan()) {
			startLocate();
		}

		loadProductList(1 + mPageIndex);
	}

	// 添加商品到地图上
	private void addProductsToMap() {
		List<PartnerProductListBean> list = new ArrayList<PartnerProductListBean>();
		// Worked case: mPageIndex 2 and mPageSize 10 give indexes 10 to 19; with 14 products held,
		// end is clamped to 13, so 4 are considered. Callers set mPageIndex to at least 1 before
		// calling.
		int start = (mPageIndex - 1) * mPageSize;
		int end = mPageIndex * mPageSize - 1;
		if (end > mLocationList.size() - 1) {
			end = mLocationList.size() - 1;
		}

		for (int i = start; i <= end; i++) {
			PartnerProductListBean vo = mLocationList.get(i);
			LogUtil.d(TAG, "laititude: " + vo.getLatitude() + ", longitude: "
					+ vo.getLongitude());
			// A product is skipped only when both coordinates are 0; one nonzero coordinate is
			// enough to place it.
			if (vo.getLatitude() != 0 || vo.getLongitude() != 0) {
				list.add(vo);
			}
		}

		// The map centres on the first placed product of the page; a page with nothing placed
		// leaves the centre as it was.
		if (list.size() > 0) {
			PartnerProductListBean vo = list.get(0);
			mMapView.getController().setCenter(
					MapUtil.latitudeAndlongitute2GeoPoint(vo.getLatitude(),
							vo.getLongitude()));
		}

		final View popView = LayoutInflater.from(this).inflate(
				R.layout.map_products_popview, null);

		// The category is handed to the base class and its overlay items are reset before the new
		// overlay is built and added.
		super.setCategory(mCategory, mSubCategory);
		super.initOverLayItems();
		CommonOverItem overItem = new CommonOverItem(this, popView,
				mOtherLocationMarker) {

			@Override
			protected void generateOverlayItems(List<OverlayItem> items) {
				for (PartnerProductListBean vo : list) {
					OverlayItem item = new OverlayItem(
							MapUtil.latitudeAndlongitute2GeoPoint(
									vo.getLatitude(), vo.getLongitude()), vo
									.getProductName(), vo.getProductName());
					items.add(item);
				}
			}

			@Override
			protected void setPopView(List<OverlayItem> overlayItem,
					View popView, int index) {
				// 设置view的数据
				final PartnerProductListBean product = (PartnerProductListBean) getData()
						.get(index);
				TextView partName = (TextView) popView
						.findViewById(R.id.txt_product_par_name);
				partName.setText(product.getPartnerName());

				popView.findViewById(R.id.btn_product_par_address)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ActivityManager.openPartnerDetail(
										ProductListMapActivity.this,
										String.valueOf(product.getPartnerId()));
							}
						});

				List<PartnerProductListBean.ProductByPartnerList> productLists = product
						.getProductByPartnerList();

				// 根据productLists的长度填充popView中的商品列表
				initPopShow(popView, productLists, product.getIconUrl());
			}

			@Override
			public void setupPopViewForClick(View popView, int index) {
				// 不做处理
			}
		};
		// The same list feeds generateOverlayItems and getData, which keeps marker indexes and
		// pop-up data aligned.
		overItem.setData(list);
		overItem.setHasOnClickListener(false);
		addOtherLocationsToMap(overItem, popView);
	}

	/**
	 * Fills a partner pop-up's product list: one product uses a single-item layout with the
	 * partner icon, several use compact rows; tapping an entry opens a coupon page for type 1 or a
	 * group-buy page for type 2.
	 */
	private void initPopShow(
			View popView,
			List<PartnerProductListBean.ProductByPartnerList> productLists,
			String iconUrl) {
		int size = productLists.size();
		View popLinearLayout = popView.findViewById(R.id.layout_pro_list_scroll);
		LinearLayout linearLayout = (LinearLayout) popView
				.findViewById(R.id.layout_product_list);
		// 定义popView的大小
		int[] wh = Engine.getDisplay(this);
		int width = (int) (wh[0] * 0.72);
		int height = (int) (wh[0] * 0.73);
		popLinearLayout.setLayoutParams(new LayoutParams(width,
				LayoutParams.WRAP_CONTENT));

		LogUtil.e(TAG, "product size is " + size);
		if (size > 3) {
			popLinearLayout
					.setLayoutParams(new LayoutParams(width, height));
		} else {
			popLinearLayout.setLayoutParams(new LayoutParams(width,
					LayoutParams.WRAP_CONTENT));
		}

		// 将数据添加到LinearLayout中
		LayoutInflater inflater = LayoutInflater.from(this);
		// Clearing first keeps rows from an earlier fill of this pop-up from piling up; an empty
		// list falls into the loop below and adds no rows.
		linearLayout.removeAllViews();
		if (size == 1) {
			LogUtil.d(TAG, "only single product...");
			PartnerProductListBean.ProductByPartnerList listProduct = productLists
					.get(0);

			final int productType = listProduct.getListProductType();
			final int productId = listProduct.getListProductId();
			final View view = inflater.inflate(
					R.layout.map_products_list_single_item, linearLayout,
					false);
			final TextView mProductName = (TextView) view
					.findViewById(2131166103);
			mProductName.setText(listProduct.getListProductName());

			TextView mProductPayType = (TextView) view
					.findViewById(2131166104);
			ImageView mProductDownloadType = (ImageView) view
					.findViewById(2131166105);
			ImageView mProductsLegend = (ImageView) view
					.findViewById(R.id.img_product_list_legend);

			// Type 2 shows the price text and hides the download icon, type 1 the reverse; other
			// types keep the layout's defaults.
			switch (productType) {
			case 2:
				mProductDownloadType.setVisibility(View.GONE);
				mProductPayType.setVisibility(View.VISIBLE);
				break;
			case 1:
				mProductDownloadType.setVisibility(View.VISIBLE);
				mProductPayType.setVisibility(View.GONE);
				break;
			}

			mProductPayType
					.setText(getString(R.string.units_yuan,
							getDoubleString(listProduct.getListSellValueOnline())));
			AsyncImageLoaderNew.loadImageAsync(mProductsLegend, iconUrl, 0, 0,
					false);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// productType and productId are final copies, so each listener opens the entry
					// it was built for.
					switch (productType) {
					case 1:
						ActivityManager
								.openCouponDetail_Group(
										ProductListMapActivity.this, productId);
						break;
					case 2:
						ActivityManager.openGroupBydetail(
								ProductListMapActivity.this,
								String.valueOf(productId));
						break;
					}

				}
			});
			linearLayout.addView(view);
		} else {
			for (int i = 0; i < size; i++) {
				PartnerProductListBean.ProductByPartnerList listProduct = productLists
						.get(i);
				// Rows show name[1], the second part of the split product name, while the
				// single-item layout shows the full name.
				String name[] = ProductNameAndIntroductionUtil
						.getNameAndIntroduction(listProduct.getListProductName());

				final int productType = listProduct.getListProductType();
				final int productId = listProduct.getListProductId();
				final View view = inflater.inflate(
						R.layout.map_products_list_item, linearLayout, false);
				final TextView mProductName = (TextView) view
						.findViewById(R.id.txt_product_name);

				mProductName.setText(name[1]);

				TextView mProductPayType = (TextView) view
						.findViewById(R.id.txt_product_pay_type);
				ImageView mProductDownloadType = (ImageView) view
						.findViewById(R.id.img_product_download_type);

				switch (productType) {
				case 2:
					mProductDownloadType.setVisibility(View.GONE);
					mProductPayType.setVisibility(View.VISIBLE);
					break;
				case 1:
					mProductDownloadType.setVisibility(View.VISIBLE);
					mProductPayType.setVisibility(View.GONE);
					break;
				}

				// payText is the same view as mProductPayType, found again by the same id.
				TextView payText = (TextView) view
						.findViewById(R.id.txt_product_pay_type);
				payText.setText(getString(R.string.units_yuan,
						getDoubleString(listProduct.getListSellValueOnline())));
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (productType) {
						case 1:
							ActivityManager.openCouponDetail_Group(
									ProductListMapActivity.this, productId);
							break;
						case 2:
							ActivityManager.openGroupBydetail(
									ProductListMapActivity.this,
									String.valueOf(productId));
							break;
						}

					}
				});
				linearLayout.addView(view);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any running locate task before the base class tears the activity down.
		stopLocate();

		super.onDestroy();
	}

	private void startLocate() {
		// An earlier task is stopped and dropped first, so at most one task is held at a time.
		if (mLocateTask != null) {
			mLocateTask.stop();
			mLocateTask = null;
		}

		mLocateTask = new LocateTask(this);
		mLocateTask.setOnResultListener(new LocateTask.OnResultListener() {

			@Override
			public void onSucceed(Location location) {
				LogUtil.d(TAG, "locate succeed " + location);

				// The marker is drawn from the application's latest location, not from the
				// location passed to this callback.
				addCurrentLocationToMapView();
			}

			@Override
			public void onFailed() {
				LogUtil.w(TAG, "locate failed");

				// Shows the locate button so the user can try again.
				locImageView.setVisibility(View.VISIBLE);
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

	@Override
	protected void addCurrentLocationToMapView() {
		super.addCurrentLocationToMapView(
				MapUtil.location2GeoPoint(mApp.getLatestLocation()),
				mApp.getLatestAddressInfo());
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		switch (id) {
		case R.id.map_locating:
			showToast(R.string.map_locating);

			startLocate();
			break;
		// Refresh asks for the page after the one shown; before any load that is page 1, and a
		// page already held is shown from the list.
		case R.id.map_refresh:
			loadProductList(1 + mPageIndex);
			break;
		case R.id.place_page_btm_prev_btn:
			// Pages before the current one are always already fetched, so going back never sends a
			// request.
			if (mPageIndex > 1) {
				loadProductList(mPageIndex - 1);
			}
			break;
		case R.id.place_page_btm_next_btn:
			if (hasNextPage()) {
				loadProductList(mPageIndex + 1);
			}
			break;
		}

	}

	/**
	 * A fetched page beyond the current one counts as next; otherwise the server's flag decides.
	 * Showing page 2 of 3 fetched gives true without consulting mHasMore.
	 */
	private boolean hasNextPage() {
		return mPageIndex < mMaxPageIndex ? true : mHasMore;
	}

	private void changePageControllerAttrs() {
		LogUtil.d(TAG, "location size " + mLocationList.size());

		if (mLocationList.size() == 0) {
			mPageControllerView.setVisibility(View.GONE);
			return;
		}

		mPageControllerView.setVisibility(View.VISIBLE);
		mPrevPageButton.setVisibility(mPageIndex > 1 ? View.VISIBLE
				: View.INVISIBLE);
		mNextPageButton.setVisibility(hasNextPage() ? View.VISIBLE
				: View.INVISIBLE);

		// The label is 1-based: page 2 with 14 products reads 11 to 14. If a fetched page came
		// back empty, for example page 2 with 10 products held, start 11 exceeds end 10 and the
		// label is hidden.
		int start = (mPageIndex - 1) * mPageSize + 1;
		int end = mPageIndex * mPageSize;
		if (end > mLocationList.size()) {
			end = mLocationList.size();
		}

		if (start <= end) {
			mPageIndexTipTextView.setVisibility(View.VISIBLE);
			mPageIndexTipTextView.setText(getString(
					R.string.map_page_index_tip, start, end));
		} else {
			mPageIndexTipTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows page toPageIndex, from mLocationList when already fetched or else by posting a
	 * request, and ignores the call while another load runs.
	 */
	@SuppressWarnings("deprecation")
	private void loadProductList(final int toPageIndex) {

		LogUtil.d(TAG, "loadProductList:" + toPageIndex);

		if (mIsLoading) {
			return;
		}

		mIsLoading = true;

		// 该页数据已加载过，直接显示
		if (toPageIndex <= mMaxPageIndex) {
			mPageIndex = toPageIndex;

			addProductsToMap();
			changePageControllerAttrs();

			mIsLoading = false;

			return;
		}

		try {
			Bundle bundle = new Bundle();
			bundle.putInt("customerid", Constants.user.getCustomerId());
			bundle.putInt("customerlevel", Constants.user.getCustomerLevel());
			bundle.putInt("source", 3);

			// The search is centred on the application's latest known location.
			Location loc = mApp.getLatestLocation();

			bundle.putDouble("longitude", loc.getLongitude());
			bundle.putDouble("latitude", loc.getLatitude());

			bundle.putInt("producttype", productType);
			bundle.putString("citycode",
					mPrefManager.getUserCityCode(null));
			bundle.putString("bigzonecode", mBigZoneCode);
			bundle.putString("districtcode", mDistrictCode);
			bundle.putInt("category", mCategory);
			bundle.putInt("subcategory", mSubCategory);
			bundle.putInt("ordertype", orderType);
			bundle.putInt("quantype", quanType);
			// Ascending only when the converted sort type is 1, that is page sort type 5.
			bundle.putBoolean("isasc", (orderType == 1));

			// The bounding box corners are sent as zeros.
			bundle.putDouble("upleftlongitude", 0);
			bundle.putDouble("upleftlatitude", 0);
			bundle.putDouble("lowrightlongitude", 0);
			bundle.putDouble("lowrightlatitude", 0);

			bundle.putInt("pagesize", mPageSize);
			// Every caller passes at most mMaxPageIndex + 1, so a fetch is always the next
			// unfetched page and appending keeps mLocationList in page order.
			bundle.putInt("pageindex", toPageIndex);

			ResponseClient.post("getpartnerproduct", bundle, false,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();

							showLoading(R.string.loading_please_wait);
						}

						@Override
						public void onSuccess(JSONObject response) {
							LogUtil.d("获取地图产品列表成功:" + response);

							super.onSuccess(response);

							PartnerProductListManager man = new PartnerProductListManager();
							PartnerProductListManager.Result result = man.parseJson(response);

							// A null result means the response could not be parsed.
							if (result == null) {
								showMsg(getString(R.string.analyse_data_failed));
							} else if (result.isSucceed()) {
								refrImageView.setVisibility(View.GONE);

								// The new page becomes both the current and the highest fetched
								// page before the redraw uses them.
								mPageIndex = toPageIndex;
								mMaxPageIndex = toPageIndex;
								mHasMore = result.isHasMore();
								mLocationList.addAll(result.getList());

								addProductsToMap();
								changePageControllerAttrs();

								// The no-match message appears only when nothing at all has been
								// fetched, not when a later page is empty.
								if (mLocationList.size() == 0) {
									showMsg(R.string.map_no_match_data);
								}
							} else {
								showMsg(result.getNotice());
							}
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							LogUtil.d("onFailure:" + errorResponse);
							// Shows the server's "notice" text when the error body has one, else a
							// generic failure message.
							try {
								String notice = errorResponse.getString("notice");
								showMsg(notice);
							} catch (JSONException e1) {
								e1.printStackTrace();
								showMsg(R.string.loading_server_failure);
							}
							refrImageView.setVisibility(View.VISIBLE);
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFinish() {
							super.onFinish();

							// Clears the loading flag and the handler reference so the next load
							// can start.
							hideLoading();
							mIsLoading = false;
							mResponseHandler = null;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);

							LogUtil.d(TAG, "onFailure:" + content);

							showToast(R.string.loading_server_failure);
							refrImageView.setVisibility(View.VISIBLE);
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();

							// A handler still registered from an earlier request is cancelled
							// before this one takes its place.
							if (mResponseHandler != null) { // if had,
															// interrupted
								mResponseHandler.cancel();
							}

							mResponseHandler = this; // replace
						}
					});

		} catch (Exception e) {
			// Any exception while building or posting the request is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 将价格转换为显示用的字符串
	 */
	public String getDoubleString(double cost) {
		// Formatting is left entirely to PriceUtil; the result fills the units_yuan price string.
		return PriceUtil.getPriceString(cost);
	}
}
