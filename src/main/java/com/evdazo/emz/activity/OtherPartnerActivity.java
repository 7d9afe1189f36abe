/*
 * Shows a paged list of partners in the group whose id arrives as the groupid extra, leaving out
 * the partner whose id came in as partner_id. onCreate reads both extras, wires the header buttons
 * and the list, and asks for page 1. Each later page comes from onLoadMore through loadMoreData,
 * which raises startIndex before calling sendRequestForOtherPartner. The isLoading flag is set
 * when a request starts and cleared in onFinish, so only one request is open at a time. startIndex
 * is the page counter shared by the load-more path and the failure handlers, which step it back.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.OtherPartnerAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both header buttons and as the list's load-more listener.
 */
public class OtherPartnerActivity extends BaseActivity implements
		View.OnClickListener,EMZListView.EMZListViewListener {
	
	protected static final String TAG = OtherPartnerActivity.class.getSimpleName();
	
	private EMZListView lv_otherPartner;//其他子分类列表
	private Button btn_back;//返回
	private Button btn_map;//地图
	
	private List<PartnerListBean> oPartnerBeans;//合作伙伴列表数据
	private OtherPartnerAdapter oAdapter;//合作伙伴列表adapter
	private App app;//全局变量
	private Location location;//位置信息
	private PreferencesManager pm;//轻量级存储
	private String groupId;//子分类id，合作伙伴必有的属性
	private String bigzonecode;//商圈code
	private String districtcode;//县code
	private String keysWords;//关键字
	private String minavgprice;//客单价低价
	private String maxavgprice;//客单价高价
	private String partnerId;//当前合作伙伴id
	private int category;//大分类id
	private int subcategory;//小分类id
	private int ordertype;//按距离、销量、搜藏进行排序
	
	/**
	 * Page number sent as pageindex. Pages start at 1, the counter rises by one per load-more, and
	 * it falls back by one when a later page fails.
	 */
	private int startIndex = 1;//分页加载起始页
	
	private TextView tv_title;//标题
	/** 是否还有更多的数据 **/
	private boolean hasMore;
	/** 是否正在加载更多的数据 **/
	private boolean isLoading = false;
	/** 区域左上角经度 **/
	private double upleftLongitude;
	/** 区域左上角纬度 **/
	private double upleftLatitude;
	/** 区域右下角经度 **/
	private double lowrightLongitude;
	/** 区域右下角纬度 **/
	private double lowrightLatitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_otherpartner);
		oPartnerBeans = new ArrayList<PartnerListBean>();
		app = (App)getApplication();
		pm = new PreferencesManager(this);
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupid");
		partnerId = intent.getStringExtra("partner_id");
		initWidget();
		// startIndex is still 1 here, so this first request shows the loading dialog in onStart.
		sendRequestForOtherPartner(groupId);
		super.onCreate(savedInstanceState);
	}

	private void sendRequestForOtherPartner(String groupId) {
		// A call made while a request is open is dropped without sending anything. The flag is
		// cleared in onFinish, and also in onSuccess once a page with info has been applied.
		if(!isLoading){
			isLoading = true;
			location = app.getLatestLocation();
			try {
				final JSONObject request = new JSONObject();
				request.put("imei", Constants.imei);
				request.put("msisdn", Constants.userMobile);
				request.put("longitude", location.getLongitude());// 经度
				request.put("latitude", location.getLatitude());// 纬度
				request.put("keyword", keysWords);
				request.put("provincecode",
						pm.getUserProvinceCode(""));
				request.put("citycode", pm.getUserCityCode(""));
				request.put("districtcode", districtcode);
				request.put("bigzonecode", bigzonecode);
				request.put("category", category);
				request.put("subcategory", subcategory);
				request.put("ordertype", ordertype);
				// The sort direction is derived from ordertype by ListPartnerActivity.isAsc, so
				// both screens send the same direction for the same order type.
				request.put("isasc", ListPartnerActivity.isAsc(ordertype));
				request.put("minavgprice", minavgprice);
				request.put("maxavgprice", maxavgprice);
				request.put("groupid", groupId);
				request.put("pageindex", startIndex);
				request.put("pagesize", 10);
				request.put("upleftlongitude", upleftLongitude);//屏幕左上角经度
				request.put("upleftlatitude", upleftLatitude);//屏幕左上角纬度
				request.put("lowrightlongitude", lowrightLongitude);//屏幕右下角经度
				request.put("lowrightlatitude", lowrightLatitude);//屏幕右下角纬度
				ResponseClient.post("getpartnerlist",
						request,false,new JsonHttpResponseHandler() {
							@Override
					        public void onStart() {
								//显示请求加载Dialog
							if(startIndex == 1){
								showLoading(getString(R.string.loading_please_wait));
							}
					            super.onStart();
					        }	
							
							@Override
							public void onSuccess(JSONObject response) {
								LogUtil.d(TAG, "onSuccess:" + response);
								lv_otherPartner.setVisibility(View.VISIBLE);
								try {
									// hasmore is read before the status check. If the key is
									// missing, getBoolean throws a JSONException, which the catch
									// below logs, so nothing from this response reaches the list.
									hasMore = response.getBoolean("hasmore");
									ResponseStatus responseStatus = new ResponseStatus(response);
									if (responseStatus.isSucceed()) {
										if(!response.isNull("info")){
											JSONArray jsonArray = response
													.getJSONArray("info");
											int len = jsonArray.length();
											for (int i = 0; i < len; i++) {
												JSONObject partnerJson = jsonArray
														.getJSONObject(i);
												PartnerListBean bean = new PartnerListBean(
														partnerJson);
												// Drops the partner this screen was opened from.
												// With partner_id null every bean is kept; otherwise
												// any bean with that id is skipped, so a 10-item
												// page may add only 9.
												if(partnerId == null || !partnerId.equals(bean.getPartnerId())){
													oPartnerBeans.add(bean);
												}
											}
											// The first page with info creates the adapter over
											// oPartnerBeans, which later pages have already grown.
											if (oAdapter == null) {
												oAdapter = new OtherPartnerAdapter(
														OtherPartnerActivity.this,
														oPartnerBeans);
												lv_otherPartner
														.setAdapter(oAdapter);
											} else {
												oAdapter.notifyDataSetChanged();
											}
											// The check counts every bean kept so far across all
											// pages. It fires only when no page has added a bean
											// yet, for example a first page whose single entry is
											// the excluded partner.
											if (oPartnerBeans.size() == 0) {
												showMsg(R.string.no_other_sub_partner_stores);
											}
											// Load-more stays enabled only while the server
											// reports hasmore.
											if(hasMore){
												lv_otherPartner.setCanLoadMore(true);
											}else{
												lv_otherPartner.setCanLoadMore(false);
											}
											isLoading = false;
										}else{
											showMsg(R.string.analyse_data_failed);
										}
									}else{
										showMsg(R.string.loading_server_failure);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(response);
							}
							@Override
							public void onFinish() {
								// onFinish runs after success and after failure, so it resets the
								// loading flag, the list's load-more state and the dialog.
								isLoading = false;
								lv_otherPartner.stopLoadMore();
								hideLoading();// 隐藏加载显示框
								super.onFinish();
							}
							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								LogUtil.d(TAG, "onFailure:" + errorResponse);
								// A failed later page is asked for again by the next load-more.
								if (startIndex > 1) {
									startIndex--;
								}
								try {
									// The notice is read from the error body. If building the
									// ResponseStatus throws, the generic server-failure message is
									// shown instead.
									showMsg(new ResponseStatus(errorResponse).getNotice());
								} catch (Exception e1) {
									showMsg(R.string.loading_server_failure);
									e1.printStackTrace();
								}
								super.onFailure(e, errorResponse);
							}
							@Override
							public void onFailure(Throwable error,
									String content) {
								LogUtil.d(TAG, "failure:"+content);
								// Rolls the page back the same way as the JSON failure path, for
								// failures that come with a plain-text body.
								if (startIndex > 1) {
									startIndex--;
								}
								showMsg(R.string.loading_server_failure);
								super.onFailure(error, content);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		btn_back = (Button) findViewById(R.id.btnHeadBack);
		btn_map = (Button) findViewById(R.id.btnHeadMap);
		tv_title = (TextView) findViewById(R.id.tvHeadTitle);
		tv_title.setText(getString(R.string.otherPartner));

		lv_otherPartner = (EMZListView) findViewById(R.id.lv_otherPartner);
		setClickListener();
	}

	private void setClickListener() {
		btn_back.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		lv_otherPartner.setListener(this);
		lv_otherPartner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition and the instanceof test skip any row whose item is not a
				// PartnerListBean, so only partner rows open the detail screen.
				Object obj = lv_otherPartner.getItemAtPosition(position);
				if (obj instanceof PartnerListBean) {
					PartnerListBean item =(PartnerListBean) obj;
					if (item != null) {
						LogUtil.d(TAG, "oId:"+item.getPartnerId());
						ActivityManager.openPartnerDetail(OtherPartnerActivity.this, item.getPartnerId());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btnHeadMap:
			Intent mapIntent = new Intent(this, PartnerListMapActivity.class);
			// Passes the group id on under the key group_id.
			mapIntent.putExtra("group_id", groupId);
			startActivity(mapIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore(EMZListView view) {
		// A load-more gesture during an open request only stops the list's load-more state. The
		// page counter is left alone, so no page is skipped.
		if(isLoading){
			lv_otherPartner.stopLoadMore();
		}else{
			loadMoreData();
		}
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		lv_otherPartner.setCanLoadMore(true);
		// startIndex is raised before the request so it names the next page. After page 1 it
		// becomes 2, and if that request fails the failure handler puts it back to 1, so the next
		// load-more asks for page 2 again.
		startIndex += 1;
		//请求服务器，加载更多数据
		sendRequestForOtherPartner(groupId);
	}
	
}
