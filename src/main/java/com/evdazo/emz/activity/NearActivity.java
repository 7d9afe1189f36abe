/*
 * Shows a paged list of partners near a point, filtered by search radius, category and sort order,
 * above a line that shows a reverse-geocoded address. onCreate picks a starting location, wires
 * views and filter selectors in init, loads the category and business-zone tables for the list
 * adapter, then sends the first page request and starts locating. Each filter change runs
 * clearListData and then sendRequestForNearPartner, which builds a bounding box around a centre
 * point and posts it. The response handler creates the adapter for a fresh list or appends later
 * pages to it. The request, load-more and filter paths share startIndex, isLoading and
 * nearAdapter.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.MKAddrInfo;
import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.NearListAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.db.DBPartnerCategoryManager.DownloadDataListener;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.manager.PartnerListManager;
import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.NearRange;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;
import com.evdazo.emz.util.map.ReverseGeoCodeTask;
import com.evdazo.emz.widget.EMZListView;
import com.evdazo.emz.widget.EMZListView.EMZListViewListener;
import com.evdazo.emz.widget.SelectorPartnerCategory;
import com.evdazo.emz.widget.SelectorSortType;
import com.evdazo.emz.widget.SelectorSortType.SortType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近商家（按距离500米，1000米，2000米、商家类型和排序方式进行筛选）
 * 
 */
@Deprecated
public class NearActivity extends BaseActivity implements OnClickListener,EMZListViewListener{

	private final String TAG = NearActivity.class.getSimpleName();
	
	private Button btn_back;

	private Button btn_map;

	private TextView tv_title;
	
	private TextView tv_position_address;

	private EMZListView lv_near;
	
	private View distanceLayout;
	private View categoryLayout;
	private View sortLayout;
	
	private TextView tv_filter_diatance;
	private TextView tv_all_catagory;
	private TextView tv_sort;

	private SelectorSortType mDistanceSelector;
	private SelectorPartnerCategory mPartnerCategorySelector;
	private SelectorSortType mSortTypeSelector;
	
	private ImageView iv_dis_arrow;
	private ImageView iv_all_arrow;
	private ImageView iv_sort_arrow;
	

	private JsonHttpResponseHandler mResponseHandler;

	
	/**
	 * Rows asked for per request, sent as pagesize.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * 1-based page index sent as pageindex. onLoadMore raises it, clearListData resets it to 1,
	 * and a failed later page lowers it again.
	 */
	private int startIndex = 1;

	/**
	 * Search radius handed to NearRange. It starts at 500 to match the "500米" label set in init,
	 * and the distance selector replaces it with 500, 1000 or 2000.
	 */
	private double distance = 500;
	private int category = 0;
	private int subcategory = 0;
	/**
	 * 5 is the code of the first sort entry, "默认排序". The isasc flag sent with each request is
	 * derived from it by ListPartnerActivity.isAsc.
	 */
	private int ordertype = 5;//默认
	private boolean isLoading = false;

	/**
	 * Set from each successful page and used to switch the list's load-more on or off.
	 */
	private boolean hasMore;

	private List<PartnerListBean> beans;
	
	private String title;
	/**
	 * Centre passed in by the caller for round-partner mode, 0 when the extra is absent. The map
	 * button also forwards it.
	 */
	private double mLatitude;
	private double mLongitude;
	private Location mDefaultLocation;//默认位置
	/**
	 * Its coordinates are sent as longitude/latitude on every request, and a successful locate
	 * replaces it.
	 */
	private Location mLocation;
	
	
    /**
     * Fixed point used instead of the device location whenever Engine.isLocatedInHaiNan returns
     * false.
     */
    public static final double DEFAULT_LATITUDE = 20.02702;
    public static final double DEFAULT_LONGITUDE = 110.31913;

	private boolean isRoundPartner;


	private PreferencesManager pm;


	private View emptyView;


    /**
     * Corners of the box from the last NearRange, sent with the request.
     */
    private double upleftLongitude;//左上角经度
    private double upleftLatitude;//左上角纬度
    private double lowrightLongitude;//右下角经度
    private double lowrightLatitude;//右下角纬度
    
    /**
     * Handed to NearListAdapter when it is created, and reloaded from the database when a download
     * finishes.
     */
    private List<DBPartnerCategory> allPartnerCategory;
    private List<DBBusinessZone> allBusZone;

    private NearListAdapter nearAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init looks up its views.
		setContentView(R.layout.activity_near);
		
		pm = new PreferencesManager(this);
		
		mDefaultLocation = new Location(String.valueOf(1));
    	mDefaultLocation.setLongitude(DEFAULT_LONGITUDE);
    	mDefaultLocation.setLatitude(DEFAULT_LATITUDE);
    	
    	// The app's latest location is used only when Engine.isLocatedInHaiNan is true; otherwise
    	// the default point is used.
    	if (Engine.isLocatedInHaiNan(this)) {
			mLocation = ((App) getApplication()).getLatestLocation();
		} else {
			mLocation = mDefaultLocation;
		}
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");

		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.near_title);
		}

		mLatitude = intent.getDoubleExtra("latitude", 0);//round_partner传过来的纬度
		mLongitude = intent.getDoubleExtra("longitude", 0);//round_partner传过来的经度
		isRoundPartner = intent.getBooleanExtra("is_round_partner", false);
		
		// init must run before initUI and locate, because both write to tv_position_address, which
		// init finds.
		init();
		
		if (Engine.isLocatedInHaiNan(this)) {
			initUI();
		}
		
		allPartnerCategory = DBPartnerCategoryManager.getSharedInstance(this).getAllCategories();
		// An empty table starts a download, and the listener reloads the field once the data has
		// been stored.
		if (allPartnerCategory.size() == 0) {
			DBPartnerCategoryManager.getSharedInstance(this).downloadData(this,new DownloadDataListener() {
				@Override
				public void onDataDownloaded() {
					allPartnerCategory = DBPartnerCategoryManager.getSharedInstance(NearActivity.this).getAllCategories();
				}
			});
		}
		
		allBusZone = DBBusinessZoneManager.getSharedInstance(this).getAllBusinessZone();
		if (allBusZone.size() == 0) {
			DBBusinessZoneManager.getSharedInstance(this).downloadData(this,new com.evdazo.emz.db.DBBusinessZoneManager.DownloadDataListener() {
				@Override
				public void onDataDownloaded() {
					allBusZone = DBBusinessZoneManager.getSharedInstance(NearActivity.this).getAllBusinessZone();
				}
			});
		}
		
		
		// First page, sent with startIndex 1 and the defaults distance 500, category 0,
		// subcategory 0, ordertype 5.
		sendRequestForNearPartner();
		super.onCreate(savedInstanceState);
		
		// Locating starts after the first request, so page one uses the starting location and a
		// new fix affects only the address text and later requests.
		locate();
	}

	private void locate() {
		// Grey placeholder text stays until reverse geocoding succeeds and sets the address in
		// black.
		if (!Engine.isLocatedInHaiNan(this)) {
			tv_position_address.setText("请稍候...");
			tv_position_address.setTextColor(0xffd3d3d3);
		}
		
		//定位
		LocateTask locateTask = new LocateTask(this);
		locateTask.setOnResultListener(new LocateTask.OnResultListener() {
			@Override
			public void onSucceed(Location location) {
				LogUtil.d(TAG, "locate succeed: "+location);
				
				// After a fix, the check runs again: on failure the found location is dropped and
				// the default point is reverse-geocoded with false.
				if (Engine.isLocatedInHaiNan(NearActivity.this)) {
					mLocation = location;
					reverseCode(true);
				} else {
					mLocation = mDefaultLocation;
					reverseCode(false);
				}
			}

			@Override
			public void onFailed() {
				LogUtil.d(TAG, "locate failed");
				tv_position_address.setText("");
			}
		});
		locateTask.start();
	}

	private void reverseCode(boolean isCurrentUserLocation) {
		LogUtil.d(TAG, "reverseCode");
			// Nothing is geocoded without a location; the address line then keeps its current
			// text.
			if (mLocation != null) {
				ReverseGeoCodeTask reverCodeTask = new ReverseGeoCodeTask(this,isCurrentUserLocation);
				reverCodeTask.setOnResultListener(new ReverseGeoCodeTask.OnResultListener() {
					@Override
					public void onSucceed(MKAddrInfo mkAddressInfo) {
						LogUtil.d(TAG, "reverseCode succeed:" + mkAddressInfo);
						if (mkAddressInfo != null) {
							String address = mkAddressInfo.strAddr;
							tv_position_address.setText(address);
							tv_position_address.setTextColor(Color.BLACK);
						}
					}

					@Override
					public void onFailed() {
						LogUtil.d(TAG, "reverseCode failed");
						tv_position_address.setText("定位失败");
					}
				});
				// The Location is converted to the map library's point type before lookup.
				reverCodeTask.start(MapUtil.location2GeoPoint(mLocation));
			}
	}

	/**
	 * 是否以传入的经纬度为中心查询周边商家
	 */
	private boolean isForRoundPartner() {
		return isRoundPartner;
	}

	/**
	 * 发送商家请求
	 */
	private void sendRequestForNearPartner() {
		// Overlapping requests are rejected: while isLoading is set, a call returns at once
		// without building a request. The flag is cleared again in onFinish, or by clearListData
		// for a new filter.
		if (!isLoading) {
			isLoading = true;
		} else {
			return;
		}
		beans = new ArrayList<PartnerListBean>();
		
		LogUtil.d(TAG, "距离="+distance);

		// The user's own position is always sent as longitude/latitude, even when the box is
		// centred on the caller's point.
		double longitude = mLocation.getLongitude();
		double latitude  = mLocation.getLatitude();
		// 查询范围的中心点
		double rangeCenterLongitude;
		double rangeCenterLatitude;
		// In round-partner mode the box is centred on the coordinates from the intent; otherwise
		// it is centred on mLocation.
		if(isForRoundPartner()){
			rangeCenterLongitude = mLongitude;
			rangeCenterLatitude = mLatitude;
		}else{
			rangeCenterLongitude = mLocation.getLongitude();
			rangeCenterLatitude = mLocation.getLatitude();
		}
		NearRange range = new NearRange().setRange(rangeCenterLatitude, rangeCenterLongitude,
				distance);
		upleftLongitude = range.getUpLeftLongitude();
		upleftLatitude = range.getUpLeftLatitude();
		lowrightLongitude = range.getLowRightLongitude();
		lowrightLatitude = range.getLowRightLatitude();
		try{
			final JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("provincecode", pm.getUserProvinceCode(""));
			json.put("citycode", pm.getUserCityCode(""));
			json.put("category", category);
			json.put("subcategory", subcategory);
			json.put("ordertype", ordertype);
			json.put("isasc", ListPartnerActivity.isAsc(ordertype));
			json.put("pageindex", startIndex);
			json.put("pagesize", PAGE_SIZE);
			
			json.put("upleftlongitude", upleftLongitude);
			json.put("upleftlatitude", upleftLatitude);
			json.put("lowrightlongitude", lowrightLongitude);
			json.put("lowrightlatitude", lowrightLatitude);

			// Any handler still pending is cancelled before a new one replaces it; onFinish clears
			// the field when a request ends.
			if (mResponseHandler != null) {
				mResponseHandler.cancel();
			}

			mResponseHandler = new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					// The blocking loading dialog appears only for page one; later pages rely on
					// the list's load-more footer.
					if (startIndex==1) {
						showLoading(getString(R.string.loading_please_wait));
					}
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.d(TAG, "success:"+ response.toString());
					PartnerListManager.Result result = new PartnerListManager()
							.parseJson(response);
					// A null parse result means the body could not be read, so the empty view is
					// attached.
					if (result == null) {
						showMsg(R.string.analyse_data_failed);
						lv_near.setEmptyView(emptyView);
					} else {
						if (result.isSucceed()) {
							hasMore = result.isHasMorePage();
							beans = result.getPartnerList();
							LogUtil.d(TAG, "商家："+beans.toString());
							
							if(beans.size()==0||beans==null){
								lv_near.setEmptyView(emptyView);
							}
							
							// nearAdapter is null on the first load and after clearListData, so a
							// new adapter replaces the shown rows; otherwise the page is appended.
							if(nearAdapter==null){
								nearAdapter = new NearListAdapter(
										NearActivity.this, beans,allPartnerCategory,allBusZone);
								lv_near.setAdapter(nearAdapter);
							}else{
							    nearAdapter.addMoreData(beans);
                                nearAdapter.notifyDataSetChanged();
							}

							if(hasMore){
								lv_near.setCanLoadMore(true);
							}else{
								lv_near.setCanLoadMore(false);
							}
							isLoading = false;
						} else {
							// On a failed result the server notice is shown and the list is left
							// as it was.
							showMsg(result.getNotice());
						}
					}
					super.onSuccess(response);
				}

				@Override
				public void onFinish() {
					// onFinish clears the loading state after success or failure, so the next
					// load-more or filter change can send again.
					hideLoading();
					isLoading = false;
					lv_near.stopLoadMore();
					super.onFinish();
					// The field is cleared only after super.onFinish, so a later request finds no
					// handler to cancel.
					NearActivity.this.mResponseHandler = null;
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// errorResponse may be null or lack the expected fields. If building
					// ResponseStatus throws, the generic server-failure message is shown instead.
					// A failed later page is asked for again by the next load-more.
					if (startIndex > 1) {
						startIndex--;
					}
					try {
						showMsg(new ResponseStatus(errorResponse).getNotice());
					} catch (Exception e2) {
						showMsg(R.string.loading_server_failure);
					}
					
					lv_near.setEmptyView(emptyView);
					
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.d(TAG, "failure:"+ content);
					if (startIndex > 1) {
						startIndex--;
					}
					showMsg(R.string.loading_server_failure);
					
					lv_near.setEmptyView(emptyView);
					super.onFailure(error, content);
				}
			};
			// Posts the JSON to the "getpartnerlist" endpoint; the handler above receives the
			// start, result and finish callbacks.
			ResponseClient.post("getpartnerlist", json,false, mResponseHandler);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.action_bar_go_back);
		btn_map = (Button) findViewById(R.id.action_bar_right_btn);

		tv_title = (TextView) findViewById(R.id.action_bar_title);
		tv_title.setText(title);
		tv_title.getPaint().setFakeBoldText(true);

		iv_dis_arrow = (ImageView) findViewById(R.id.iv_filter_diatance);
		iv_all_arrow = (ImageView) findViewById(R.id.iv_all_catagory);
		iv_sort_arrow = (ImageView) findViewById(R.id.iv_sort);

		tv_filter_diatance = (TextView) findViewById(R.id.tv_filter_diatance);
		tv_all_catagory = (TextView) findViewById(R.id.tv_all_catagory);
		tv_sort = (TextView) findViewById(R.id.tv_sort);

		distanceLayout = findViewById(R.id.rl_filter_diatance);
		categoryLayout = findViewById(R.id.rl_all_catagory);
		sortLayout = findViewById(R.id.rl_sort);

		// Initial labels match the initial filter values: distance 500, all categories and default
		// sort.
		tv_filter_diatance.setText("500米");
		tv_all_catagory.setText(getString(R.string.all));
		tv_sort.setText(getString(R.string.all_defaultsort));

		tv_position_address = (TextView) findViewById(R.id.tv_position_address);

		lv_near = (EMZListView) findViewById(R.id.lv_near);
		emptyView = findViewById(R.id.ll_loading_nodata_tips);
		
		findViewById(R.id.btn_reflash).setOnClickListener(this);

		// Round-partner mode hides the address line and its arrow and shows the back button;
		// normal mode does the opposite.
		if (isForRoundPartner()) {
			tv_position_address.setVisibility(View.GONE);
			findViewById(R.id.right_arrow).setVisibility(View.GONE);
			btn_back.setVisibility(View.VISIBLE);
		} else {
			tv_position_address.setVisibility(View.VISIBLE);
			findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
			btn_back.setVisibility(View.GONE);
		}

		setClickListener();
	}

	private void setClickListener() {
		btn_back.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		tv_position_address.setOnClickListener(this);
		lv_near.setListener(this);
		// The lambdas read the selector fields at click time, so the selectors can be created
		// below them.
		distanceLayout.setOnClickListener(v -> mDistanceSelector.show(v, iv_dis_arrow, tv_filter_diatance, iv_dis_arrow));
		categoryLayout.setOnClickListener(v -> mPartnerCategorySelector.show(v, iv_all_arrow));
		sortLayout.setOnClickListener(v -> mSortTypeSelector.show(v, iv_sort_arrow, tv_sort, iv_sort_arrow));

		List<SortType> dis = new ArrayList<SortType>();
		// The listener receives the chosen code as a string: picking "1000米" yields a typeCode
		// parsed to distance 1000.0.
		dis.add(new SortType(500, "500米"));
		dis.add(new SortType(1000, "1000米"));
		dis.add(new SortType(2000, "2000米"));
		mDistanceSelector = new SelectorSortType(this,
				new com.evdazo.emz.widget.SelectorSortType.Listener() {
					@Override
					public void onTypeSelected(String typeCode, String typeName) {
						tv_filter_diatance.setText(typeName);
						distance = Double.parseDouble(typeCode);
						// clearListData must come first: it clears isLoading so the send is not
						// rejected, and resets the page to 1.
						clearListData();
						sendRequestForNearPartner();
					}
				}, dis);

		mPartnerCategorySelector = new SelectorPartnerCategory(this,
				new com.evdazo.emz.widget.SelectorPartnerCategory.Listener() {
					@Override
					public void onCategorySelected(int categoryId,
							int subCategoryId, String name) {
						tv_all_catagory.setText(name);
						category = categoryId;
						subcategory =  subCategoryId;
						clearListData();
						sendRequestForNearPartner();
					}
				});

		List<SortType> sorts = new ArrayList<SortType>();
		// Codes the server receives as ordertype; 5 comes first to match the initial value of
		// ordertype.
		sorts.add(new SortType(5, "默认排序"));
		sorts.add(new SortType(1, "按推荐"));
		sorts.add(new SortType(2, "按热门"));
		sorts.add(new SortType(3, "按最新"));
		sorts.add(new SortType(4, "按喜欢"));
		sorts.add(new SortType(6, "好评率"));
		sorts.add(new SortType(7, "按价格"));

		mSortTypeSelector = new SelectorSortType(this,
				new com.evdazo.emz.widget.SelectorSortType.Listener() {
					@Override
					public void onTypeSelected(String typeCode, String typeName) {
						tv_sort.setText(typeName);
						ordertype =  Integer.parseInt(typeCode);
						clearListData();
						sendRequestForNearPartner();
					}
				}, sorts);
		
		lv_near.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The instanceof check skips rows that are not partners, such as list headers or
				// footers, so only partner rows open a detail screen.
				Object obj = lv_near.getItemAtPosition(position);
				if (obj instanceof PartnerListBean) {
					if (obj != null) {
						PartnerListBean bean = (PartnerListBean) obj;
						ActivityManager.openPartnerDetail(NearActivity.this,
								bean.getPartnerId());
					}
				}
			}
		});
	}

	/**
	 * A null nearAdapter makes the next successful response build a new adapter and call
	 * setAdapter, which replaces the old rows instead of appending.
	 */
	public void clearListData() {
		// A new filter replaces the request in flight: sendRequestForNearPartner cancels it.
		isLoading = false;
		startIndex = 1;
		if (beans != null) {
			beans.clear();
		}
		beans = null;
		nearAdapter = null;
	}

	private void initUI() {
		// Shows the app's cached address while the new fix and geocode are still pending.
		MKAddrInfo mkAddrInfo = ((App) getApplication()).getLatestAddressInfo();
		if(mkAddrInfo!=null){
			String address = mkAddrInfo.strAddr;
			tv_position_address.setText(address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_go_back:// 返回
			finish();
			break;
		case R.id.action_bar_right_btn:// 跳转到商家地图页面
			// The map screen gets the intent's centre and mode flag, not mLocation.
			Intent intent = new Intent(this, NearPartnerListMapActivity.class);
			intent.putExtra("latitude", mLatitude);
			intent.putExtra("longitude", mLongitude);
			intent.putExtra("is_round_partner", isRoundPartner);
			startActivity(intent);
			break;
		// Tapping the address line starts a new locate and reverse geocode.
		case R.id.tv_position_address:// 重新定位
			locate();
			break;
		case R.id.btn_reflash:
			// Resends with the current filters and page index; the call is ignored while a request
			// is in flight.
			sendRequestForNearPartner();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadMore(EMZListView listView) {
		// While a request runs, the footer is stopped and no page is asked for.
		if(isLoading){
			lv_near.stopLoadMore();
			return;
		}
		lv_near.setCanLoadMore(true);
		// Example: after page 1 loads, startIndex becomes 2. If that request fails, a failure
		// handler sets it back to 1, so the next load-more asks for page 2 again.
		startIndex++;
		sendRequestForNearPartner();
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestory");
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.d(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// A new intent only triggers a new locate; its extras are not read.
		locate();
	}
	
}
