/*
 * Shows the user's used group-buy coupons that have no comment yet. Pages come from
 * "getconsumecouponlist" with product type 2 and consume status 1, and each page is filtered on
 * the device to comment status 0. getUnCommentsData builds each request from pageIndex and
 * pageSize and keeps a single handler in mResponseHandler, cancelling the old one first.
 * onLoadMore advances pageIndex, and the failure handlers step a later page back. Returning from
 * the comment screen resets to page 1 and drops the adapter, so the next success builds a new
 * list.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyGroupUnCommentsListAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.MyCouponUsedListManager;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyGroupUnCommentsActivity extends BaseActivity implements
		View.OnClickListener, EMZListView.EMZListViewListener {

	private String TAG = MyGroupUnCommentsActivity.class.getSimpleName();
	private MyGroupUnCommentsListAdapter adapter;
	private List<MyCouponUsedListBean> groupUnCommentsListBean;
	private EMZListView listView;
	private View emptyView;
	/**
	 * Set when a request is built and cleared only in onFinish; onLoadMore checks it so a scroll
	 * cannot start a second page request while one is running.
	 */
	private boolean isLoading;
	/**
	 * One-based page sent as "pageindex": onLoadMore raises it before requesting, failures lower
	 * it again when above 1, and the return from commenting sets it back to 1.
	 */
	private int pageIndex = 1;
	private final int pageSize = 10;
	/**
	 * Handler of the request in flight, or null after onFinish; keeping it lets the next request
	 * cancel it before replacing it.
	 */
	private JsonHttpResponseHandler mResponseHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygroup_uncomments);
		initWidget();
		getUnCommentsData(true);
		super.onCreate(savedInstanceState);
	}

	private void initWidget() {
		groupUnCommentsListBean = new ArrayList<MyCouponUsedListBean>();
		findViewById(R.id.title_bar_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_bar_title)).setText("待点评团购");

		listView = (EMZListView) findViewById(R.id.lv_mygroup_uncomments_list);
		listView.setListener(this);
		// Attached as the list's empty view only after a load fails or page 1 has nothing left
		// after filtering.
		emptyView = findViewById(R.id.include_mygroup_uncomments_empty_view);
		findViewById(R.id.bt_click_refresh).setOnClickListener(this);

	}
	
	/**
	 * 遍历删选未点评的团购
	 */
	public List<MyCouponUsedListBean> getUnComments(List<MyCouponUsedListBean> groupListBean){
		List<MyCouponUsedListBean> UnCommentsBeans = new ArrayList<MyCouponUsedListBean>();
		if (UnCommentsBeans.size() != 0 || UnCommentsBeans != null) {
			UnCommentsBeans.clear();
		}
		// Keeps beans whose comment status is 0, in server order; statuses 0, 1, 0 give the first
		// and third beans. The result is never longer than the fetched page.
		for (MyCouponUsedListBean bean : groupListBean) {
			if (bean.getCommentStatus() == 0) {
				UnCommentsBeans.add(bean);
			}
		}
		LogUtil.e("UnCommentsBeans.size()=" + UnCommentsBeans.size());
		return UnCommentsBeans;
	}
	
	private void getUnCommentsData(final boolean isFirst) {
		isLoading = true;
		Bundle bundle = new Bundle();
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putInt("producttype", 2);
		bundle.putInt("consumestatus", 1);
		bundle.putInt("pagesize", pageSize);
		bundle.putInt("pageindex", pageIndex);

		if(mResponseHandler!=null){
			mResponseHandler.cancel();
		}
		mResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				super.onSuccess(response);

				MyCouponUsedListManager manager = new MyCouponUsedListManager();
				MyCouponUsedListManager.Result result = manager.parseResult(response);
				// A null result means the response could not be parsed, so the empty view and a
				// parse-failure message are shown.
				if (result == null) {
					listView.setEmptyView(emptyView);
					showMsg(R.string.analyse_data_failed);
					return;
				}

				if (result.isSucceed()) {
					LogUtil.d(TAG, "CouponCount:" + result.getCouponCount());
					groupUnCommentsListBean = getUnComments(result.getMyCouponList());
					// The first successful page creates the adapter; later pages are appended
					// through addMoreUsedItem.
					if(adapter==null){
						adapter =  new MyGroupUnCommentsListAdapter(MyGroupUnCommentsActivity.this, groupUnCommentsListBean);
						listView.setAdapter(adapter);
					}else{
						adapter.addMoreUsedItem(groupUnCommentsListBean);
						adapter.notifyDataSetChanged();
					}
					
					// Uses the filtered count, so a first page whose coupons all have comments is
					// treated as empty.
					if(pageIndex == 1 && groupUnCommentsListBean.size()== 0){
						listView.setEmptyView(emptyView);
						showMsg(getString(R.string.group_buy_uncomment_isempty));
					}
					// The server's hasMore flag decides whether load-more stays enabled after this
					// page.
					listView.setCanLoadMore(result.isHasMore());
				} else {
					listView.setEmptyView(emptyView);
					showMsg(result.getNotice());
				}
			}
			@Override
			public void onStart() {
				LogUtil.d(TAG, "onStart");
				super.onStart();
				// The loading dialog appears only for page 1 on an explicit load (onCreate or the
				// refresh button); the reload after commenting passes false and shows none.
				if (pageIndex == 1 && isFirst) {
					showLoading(R.string.loading_please_wait);
				}
			}
			
			@Override
			public void onFinish() {
				LogUtil.d(TAG, "onFinish");
				super.onFinish();
				
				isLoading = false;
				listView.stopLoadMore();
				hideLoading();
				// Clearing the field means the next request has no finished handler to cancel.
				mResponseHandler = null;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.d(TAG, "onFailure:" + content);
				// A failed later page is asked for again by the next load-more.
				if (pageIndex > 1) {
					pageIndex--;
				}
				showMsg(R.string.loading_server_failure);
				listView.setEmptyView(emptyView);
				super.onFailure(error, content);
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, "onFailure:" + errorResponse.toString());
				// Same rollback as the string failure overload, so the next load-more asks for
				// this page again.
				if (pageIndex > 1) {
					pageIndex--;
				}
				listView.setEmptyView(emptyView);
				super.onFailure(e, errorResponse);
				try {
					
					// Tries to read the server's notice from the error body; if that throws, the
					// generic server-failure message is shown instead.
					ResponseStatus status = new ResponseStatus(errorResponse);
					showMsg(status.getNotice());
				} catch (Exception ex) {
					ex.printStackTrace();
					showMsg(R.string.loading_server_failure);
				}
			}
		};
		ResponseClient.post("getconsumecouponlist", bundle, false,
				mResponseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_btn_back:
			finish();
			break;
		case R.id.bt_click_refresh:
			// Re-requests the current pageIndex with the loading dialog.
			getUnCommentsData( true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// Clears the shown rows, disables load-more and sets page 1 with no adapter so the reload
		// starts a new list. It also reloads the user and wealth info, for any result code.
		case MyGroupPurchaseUsedActivity.REQUESTCODE_COMMENT:
			if (adapter.getMyGroupUsedUnCommentsList() != null) {
				adapter.getMyGroupUsedUnCommentsList().clear();
			}
			adapter.notifyDataSetChanged();
			listView.setCanLoadMore(false);
			pageIndex = 1;
			adapter =null;
			getUnCommentsData(false);
			PersonalNewActivity.reloadUserInfo(this, false);
			PersonalNewActivity.reloadWealthInfo(this, false);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	@Override
	public void onLoadMore(EMZListView listView) {
		if(isLoading){
			listView.stopLoadMore();
		}else{
			// The page number is raised before the request; on failure the handler lowers it
			// again.
			pageIndex++;
			listView.setCanLoadMore(true);
			getUnCommentsData( false);
		}
	}
}
