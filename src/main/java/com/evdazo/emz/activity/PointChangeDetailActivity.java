/*
 * Shows a paged list of point change records from the "getintegraldetail" endpoint, ten records to
 * a page. onCreate wires the views and requests page one. Each later page is requested by the
 * list's load-more callback, which raises pageIndex before fetching again. The response handler
 * appends results to one shared adapter and turns load-more on or off from the server's has-more
 * flag. On failure it steps pageIndex back so that the next attempt repeats the same page.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.PointChangeAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.PointChangeDetailManager;
import com.evdazo.emz.modle.PointChangeDetail;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

public class PointChangeDetailActivity extends BaseActivity implements View.OnClickListener, EMZListView.EMZListViewListener{

	private String TAG = PointChangeDetailActivity.class.getSimpleName();
	
	private View emptyView;
	private EMZListView mListView;
	
	private JsonHttpResponseHandler mrResponseHandler;
	private PointChangeAdapter changeAdapter;
	private List<PointChangeDetail> changeDetails;
	
	/**
	 * isLoading is true from a request's onStart until its onFinish, and it keeps load-more from
	 * starting a second request; hasMore holds the last page's has-more flag.
	 */
	private boolean isLoading;
	private boolean hasMore;
	/**
	 * Page numbers start at 1, and only page 1 shows the blocking loading dialog or switches to
	 * the empty view when it has no rows.
	 */
	private int pageIndex = 1;
	private final int PAGESIZE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initWidget, because its findViewById calls would otherwise
		// find no views.
		setContentView(R.layout.activity_pointchange_detail);
		initWidget();
		getPointChangeDetail();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds the request for the current pageIndex and PAGESIZE and posts it; while isLoading is
	 * set it does nothing, so a retry tap during a running request is ignored.
	 */
	private void getPointChangeDetail() {
		final String number = Constants.userMobile;
		String userId = Constants.userId;
		if(!isLoading) {
			Bundle bundle = new Bundle();
			bundle.putString("msisdn", number);
			bundle.putString("imei", Constants.imei);
			bundle.putInt("type", 0);
			bundle.putString("version", versionName);
			bundle.putString("customerid", userId);
			bundle.putInt("pageindex", pageIndex);
			bundle.putInt("pagesize", PAGESIZE);
			mrResponseHandler = new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					isLoading = true;
					if(pageIndex == 1) {
						showLoading(R.string.find_pointchange_detail);
					}
					LogUtil.d(TAG, "onStart");
					super.onStart();
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.e(TAG, "pointchange:" + response);
					PointChangeDetailManager.Result result = new PointChangeDetailManager().parseJson(response);
					if(result == null) {
						showMsg(R.string.analyse_data_failed);
						mListView.setEmptyView(emptyView);
					} else {
						if(result.isSucceed()) {
							hasMore = result.isHasMorePage();
							changeDetails = result.getPointChangeDetailList();
							// An empty result counts as empty only on page 1; an empty later page
							// leaves the rows already shown.
							if(changeDetails.size() == 0 && pageIndex == 1) {
								mListView.setEmptyView(emptyView);
							}
							// The first successful page creates the adapter and every later page
							// is appended to it, so rows accumulate across pages.
							if(changeAdapter == null) {
								changeAdapter = new PointChangeAdapter(PointChangeDetailActivity.this, changeDetails);
								mListView.setAdapter(changeAdapter);
							} else {
								changeAdapter.addMore(changeDetails);
								changeAdapter.notifyDataSetChanged();
							}
							if(hasMore) {
								mListView.setCanLoadMore(true);
							} else {
								mListView.setCanLoadMore(false);
							}
						} 
					}
					super.onSuccess(response);
				}

				@Override
				public void onFinish() {
					hideLoading();
					isLoading = false;
					mListView.stopLoadMore();
					mrResponseHandler = null;
					LogUtil.d(TAG, "onFinish");
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					isLoading = false;
					// A failed later page is asked for again by the next load-more.
					if (pageIndex > 1) {
						pageIndex--;
					}
					try{
						showMsg((new ResponseStatus(errorResponse).getNotice()));
					} catch (Exception e2) {
						showMsg(R.string.loading_server_failure);
						e2.printStackTrace();
					}
					mListView.setEmptyView(emptyView);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// With pageIndex at 3 after a load-more, a failure sets it back to 2, so the
					// next onLoadMore asks for page 3 again; page 1 is never stepped below 1.
					if (pageIndex > 1) {
						pageIndex--;
					}
					showMsg(R.string.loading_server_failure);
					mListView.setEmptyView(emptyView);
					super.onFailure(error, content);
				}
			};
			ResponseClient.post("getintegraldetail", bundle, false, mrResponseHandler);
		}
	}
	
	private void initWidget() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.pointchange_detail_title));
		mListView = (EMZListView) findViewById(R.id.lv_change_point);
		mListView.setListener(this);
		
		emptyView = findViewById(R.id.rl_failureOrEmpty);
		findViewById(R.id.btn_retry).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		// Retry reuses the current pageIndex, which a failure handler has already stepped back.
		case R.id.btn_retry:  
			getPointChangeDetail();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		// While a request runs, the footer is only stopped and the page number stays the same;
		// otherwise the page advances before the fetch.
		if(isLoading) {
			mListView.stopLoadMore();
		} else {
			pageIndex ++ ;
			mListView.setCanLoadMore(true);
			getPointChangeDetail();
		}
	}
}
