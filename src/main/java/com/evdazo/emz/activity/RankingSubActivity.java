/*
 * Shows one partner ranking list for the order type passed in "order_type". The list is fetched
 * page by page from "getpartnerlist", using the category the parent RankingHomeActivity currently
 * holds. The first load, the retry button and the category-change broadcast all request page 1,
 * while load-more asks for the page after the last one that loaded. Each load cancels the previous
 * handler, and mIsLoading blocks load-more until onFinish. Only page-1 requests drive the parent's
 * shared loading counter.
 */
package com.evdazo.emz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.ListPartnerAdapter;
import com.evdazo.emz.async_http.AsyncHttpResponseHandler;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.PartnerListManager;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RankingSubActivity extends BaseActivity implements EMZListView.EMZListViewListener, View.OnClickListener {
	private final String TAG = RankingSubActivity.class.getSimpleName();
	private App mApp;
	
	private EMZListView mListView;
	private View emptyView;
	
	private ListPartnerAdapter mAdapter;
	/**
	 * The last page added successfully; 0 means none, so the next load-more asks for page 1.
	 */
	private int mCurrentPageIndex = 0;
	private int mOrderType;
	private PreferencesManager mPrefManager;
	/**
	 * The handler of the request in flight, or null once onFinish has run.
	 */
	private AsyncHttpResponseHandler mResponseHandler;
	
	private final int PAGE_SIZE = 10;
	/**
	 * Set by loadData and cleared in onFinish; while true, onLoadMore starts nothing.
	 */
	private boolean mIsLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApp = (App) getApplication();
		mPrefManager = new PreferencesManager(this);
		
		setContentView(R.layout.rank_recommend);
		initWidget();
		super.onCreate(savedInstanceState);
		
		// Registered before the first load and unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(mReloadDataReceiver, new IntentFilter(RankingHomeActivity.BROADCAST_RECEIVER_TYPE_SELECTED));
		// Falls back to order type 0 when the extra is missing.
		mOrderType = getIntent().getIntExtra("order_type", 0);
		loadData(1);
	}
	
	private void initWidget() {
		mListView = (EMZListView) findViewById(R.id.rank_listview);
		emptyView = findViewById(R.id.empty_view);
		findViewById(R.id.try_again_btn).setOnClickListener(this);
		mAdapter = new ListPartnerAdapter(this, new ArrayList<PartnerListBean>());
		mListView.setAdapter(mAdapter);
		mListView.setListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the detail screen for the partner at the clicked position in the adapter's
				// list.
				ActivityManager.openPartnerDetail(RankingSubActivity.this, mAdapter.getPartnerList().get(position).getPartnerId());
			}
		});
	}
	
	/**
	 * 开始加载数据，第一次加载或重新加载时页码为1
	 */
	private void loadData(final int pageIndex) {
		mIsLoading = true;
		if (mResponseHandler != null) {
			mResponseHandler.cancel();
		}
		// This assumes the activity runs as a child of RankingHomeActivity. The category is read
		// again on every request, which is how a category change takes effect.
		int categoryId = ( (RankingHomeActivity) getParent() ).getCategoryId();
		Bundle params = new Bundle();
		params.putString("imei", Constants.imei);
		params.putString("msisdn", Constants.userMobile);
		// The latest location must be available here, because its coordinates are read without a
		// check.
		Location location = mApp.getLatestLocation();
		params.putDouble("longitude", location.getLongitude());
		params.putDouble("latitude", location.getLatitude());
		params.putString("provincecode", mPrefManager.getUserProvinceCode(""));
		params.putString("citycode", mPrefManager.getUserCityCode(""));
		params.putString("Bigzonecode", "");
		params.putString("districtcode", "");
		params.putInt("category", categoryId);
		params.putInt("subcategory", 0);
		params.putInt("ordertype", mOrderType);
		params.putBoolean("isasc", false);
		params.putString("upleftlongitude", "0");
		params.putString("upleftlatitude", "0");
		params.putString("lowrightlongitude", "0");
		params.putString("lowrightlatitude", "0");
		params.putString("minrecommendnum", "0");
		params.putString("maxrecommendnum", "0");
		// Page numbers start at 1, and each page asks for PAGE_SIZE items.
		params.putInt("pageindex", pageIndex);
		params.putInt("pagesize", PAGE_SIZE);
		if (mResponseHandler != null) {
			mResponseHandler.cancel();
		}
		mResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Only page-1 requests use the parent's shared indicator; load-more pages rely on
				// the list's own footer, which stopLoadMore resets.
				if (pageIndex == 1) {
					((RankingHomeActivity) getParent()).showLoading();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mListView.stopLoadMore();
				// This matches the showLoading call in onStart, keeping the parent's counter
				// balanced.
				if (pageIndex == 1) {
					((RankingHomeActivity) getParent()).hideLoading();
				}
				mIsLoading = false;
				// Clearing the field means the next loadData has no finished handler to cancel.
				mResponseHandler = null;
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.d(TAG, "onFailure:"+content);
				showMsg(R.string.loading_server_failure);
				mListView.setEmptyView(emptyView);
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				LogUtil.d(TAG, "onSuccess:"+response);
		    	PartnerListManager ctrl = new PartnerListManager();
		    	PartnerListManager.Result result = ctrl.parseJson(response);
		    	if (result == null) {
		    		showMsg(R.string.analyse_data_failed);
		    	} else {
		    		if (result.isSucceed()) {
		    			// Results are always appended; a fresh page 1 starts from an empty list
		    			// only when the broadcast receiver has cleared it first.
		    			mAdapter.addMoreData(result.getPartnerList());
		    			mAdapter.notifyDataSetChanged();
		    			// The server's has-more flag decides whether the list offers load-more at
		    			// all.
		    			mListView.setCanLoadMore(result.isHasMorePage());
						// The page index moves forward only on success. For example, after pages 1
						// and 2 load it is 2; if page 3 fails, it stays at 2 and the next
						// load-more asks for page 3 again.
						mCurrentPageIndex = pageIndex;
		    		} else {
		    			showMsg(result.getNotice());
		    		}
		    	}
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				LogUtil.d(TAG, "onFailure:"+errorResponse);
				try {
					// Any exception while reading the notice from the error body falls back to the
					// generic server-failure message.
					showMsg(new ResponseStatus(errorResponse).getNotice());
				} catch (Exception e2) {
					e2.printStackTrace();
					showMsg(R.string.loading_server_failure);
				}
				mListView.setEmptyView(emptyView);
			}
		};
		ResponseClient.post("getpartnerlist", params, false, mResponseHandler);
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		// 如果正在加载数据，就不加载更多了
		if (mIsLoading) {
			// No request is started, so the list's load-more state is reset here instead of in
			// onFinish.
			listView.stopLoadMore();
		} else {
			loadData(mCurrentPageIndex+1);
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReloadDataReceiver);
		super.onDestroy();
	}
	
	/**
	 * 接收{@link RankingHomeActivity#BROADCAST_RECEIVER_TYPE_SELECTED}，重新加载数据
	 */
	private BroadcastReceiver mReloadDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Load-more is turned off before the list is cleared, so no page from the old category
			// is requested while page 1 loads; a successful page turns it back on.
			mListView.stopLoadMore();
			mListView.setCanLoadMore(false);
			// 清空列表
			mCurrentPageIndex = 0;
			// Clears the adapter's own list in place, then refreshes the view before the reload.
			mAdapter.getPartnerList().clear();
			mAdapter.notifyDataSetChanged();
			// 从第一页开始加载数据
			loadData(1);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.try_again_btn:	// 重试
			loadData(1);
			break;

		default:
			break;
		}
	}
}
