/*
 * Loads one customer's wealth records page by page into an EMZListView. curIndex from the intent
 * picks the records shown (1 all, 2 income, 3 expense) and is mapped to the server's type 0, 1 or
 * 2. onCreate requests page 1, and each onLoadMore raises startIndex and requests the next page.
 * mIsLoading is set in onStart and cleared in onFinish or the JSON onFailure, and while it is set,
 * load-more calls are turned away. Parsed rows are appended to wealthList so pages add up, and the
 * server's hasMore flag decides whether the list still offers loading more.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyWealthDetailAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.MyWealthDetailManager;
import com.evdazo.emz.modle.MyWealthDetailBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyWealthDetailActivity extends BaseActivity implements EMZListView.EMZListViewListener {
	private final String TAG = MyWealthDetailActivity.class.getSimpleName();
	private final int PAGESIZE = 10;
	/**
	 * Holds the 1-based number of the last page requested. It is raised before a request and
	 * lowered again when a later page fails.
	 */
	private int startIndex = 1;
	private EMZListView mListView;
	private boolean mIsLoading = false;
	private List<MyWealthDetailBean> wealthList = null;
	private MyWealthDetailAdapter adapter = null;
	private int curIndex;
	private boolean hasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mywealth_list);
		super.onCreate(savedInstanceState);
		mListView = (EMZListView) this.findViewById(R.id.listView_buy_coupons);
		wealthList = new ArrayList<MyWealthDetailBean>();

		curIndex = this.getIntent().getIntExtra("index", 1);
		LogUtil.d(TAG, "curIndex=" + curIndex);

		mListView.setListener(this);
		adapter = new MyWealthDetailAdapter(this);
		mListView.setAdapter(adapter);

		sendRequestForWealthDetail(startIndex);
	}

	/**
	 * The parameter hides the field of the same name. The callbacks read the parameter to decide
	 * on the loading view and the rollback, but the rollback writes to the field.
	 */
	private void sendRequestForWealthDetail(final int startIndex) {

		try {
			int type = 0;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("customerid", Constants.user.getCustomerId());

			// 0表示全部记录，1表示收入，2表示支出
			switch (curIndex) {
			// Any curIndex other than 1 to 3 keeps type 0.
			case 1:
				type = 0;
				break;
			case 2:
				type = 1;
				break;
			case 3:
				type = 2;
				break;
			default:
				break;
			}
			jsonObject.put("type", type);
			jsonObject.put("pagesize", PAGESIZE);
			jsonObject.put("pageindex", startIndex);

			ResponseClient.post("getcustomerwealthdetail", jsonObject, false, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					mIsLoading = true;
					LogUtil.d(TAG, "start");
					// Only the first page shows the loading view; later pages are asked for
					// through the list's load-more.
					if (startIndex == 1) {
						showLoading("");
					}
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.d(TAG, "success:" + response);

					if (response != null) {
						showData(response);
					}

					super.onSuccess(response);
				}

				@Override
				public void onFinish() {
					mIsLoading = false;
					hideLoading();
					mListView.stopLoadMore();
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					LogUtil.w("failure", errorResponse.toString());
					// A failed later page is asked for again by the next load-more.
					if (startIndex > 1) {
						MyWealthDetailActivity.this.startIndex--;
					}
					mListView.stopLoadMore();
					mIsLoading = false;
					hideLoading();
					showMsg(getString(R.string.loading_server_failure));
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Unlike the JSON overload, this one only rolls back the page number: it shows
					// no message and does not clear mIsLoading itself.
					if (startIndex > 1) {
						MyWealthDetailActivity.this.startIndex--;
					}
					super.onFailure(error, content);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showData(JSONObject response) {
		try {
			MyWealthDetailManager manager = new MyWealthDetailManager();
			MyWealthDetailManager.Result result = manager.parseJson(response);
			// A null result means the response could not be parsed.
			if (result == null) {
				showMsg(getResources().getString(R.string.analyse_data_failed));
			} else if (result.isSucceed()) {
				hasMore = result.isHasMorePage();
				// Rows are appended, not replaced, so the adapter holds every page fetched so far;
				// for example, two full pages give 20 rows.
				wealthList.addAll(result.getWealthDetailList());
				adapter.setWealthList(wealthList);
				// The empty message appears only when no rows exist across all pages, and its
				// wording depends on the tab.
				if (adapter.getWealthList().size() == 0) {
					switch (curIndex) {
					case 1:
						showMsg("没有记录");
						break;
					case 2:
						showMsg("没有收入");
						break;
					case 3:
						showMsg("没有支出");
						break;
					default:
						break;
					}

				}
				adapter.notifyDataSetChanged();
				mListView.setCanLoadMore(hasMore);
			} else {
				// An unsuccessful result only logs the notice and leaves the list unchanged.
				LogUtil.d(result.getNotice());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		// A load-more that arrives during a running request is dismissed without touching
		// startIndex, so the same page is not asked for twice.
		if (mIsLoading) {
			listView.stopLoadMore();
		} else {
			startIndex++;
			sendRequestForWealthDetail(startIndex);
		}
	}

}
