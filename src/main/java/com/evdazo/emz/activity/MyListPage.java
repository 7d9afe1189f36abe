/*
 * Backs one paged list of coupons or orders. It holds the list view, the caller's adapter and the
 * caller's row list, and requests ten rows per page from a server method. Building it starts page
 * 1 at once. load adds the paging fields and the subclass's putParams, then posts with a fresh
 * handler whose success path calls the subclass's onReply, which must hand the parsed rows to
 * addRows. Load-more advances the page index, a failure steps it back, reload resets it, and
 * tapping the empty text reloads with progress.
 */
package com.evdazo.emz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的券、我的订单的一页列表：按页（每页10条）请求 method，追加到 adapter 的数据中；
 * 为空或失败时显示提示，点击提示重新载入。
 */
abstract class MyListPage<T> implements EMZListView.EMZListViewListener {

	private final String TAG = MyListPage.class.getSimpleName();

	final Activity mHost;
	final View mView;
	final EMZListView mListView;
	/**
	 * Shared with the adapter passed in. addRows appends here and reload clears it, so the adapter
	 * must read this same list.
	 */
	final List<T> mRows;
	private final BaseAdapter mAdapter;
	private final TextView mEmptyView;
	private final String mMethod;
	private final String mEmptyText;
	/**
	 * The page currently requested. onLoadMore raises it before the request and a failure lowers
	 * it again.
	 */
	private int mPageIndex = 1;
	private boolean isLoading;
	/**
	 * The in-flight handler. A new load cancels it first, and its onFinish sets this to null.
	 */
	private JsonHttpResponseHandler mResponseHandler;

	MyListPage(Activity host, String method, String emptyText, BaseAdapter adapter, List<T> rows) {
		mHost = host;
		mMethod = method;
		mEmptyText = emptyText;
		mAdapter = adapter;
		mRows = rows;
		mView = View.inflate(host, R.layout.my_list_page, null);
		mListView = (EMZListView) mView.findViewById(R.id.my_list);
		mListView.setListener(this);
		mListView.setAdapter(adapter);
		mEmptyView = (TextView) mView.findViewById(R.id.my_list_empty);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload(true);
			}
		});
		// The first request runs inside this constructor, so putParams runs before any subclass
		// field initializers and may use only captured values or the host.
		load(true);
	}

	/** 除分页外的请求参数 */
	abstract void putParams(Bundle params);

	/** 解析一页应答，调用 addRows */
	abstract void onReply(JSONObject response);

	/** 清空后从第一页重新载入 */
	void reload(boolean showLoading) {
		// Clearing before the request and turning load-more off keeps the footer from asking for
		// page 2 while page 1 is reloading.
		mRows.clear();
		mAdapter.notifyDataSetChanged();
		mListView.setCanLoadMore(false);
		mPageIndex = 1;
		load(showLoading);
	}

	/**
	 * Null rows mean the reply could not be parsed and show the parse-failure text. An empty page
	 * shows the empty text only when no earlier rows exist. For example, page 2 returning zero
	 * rows after ten on page 1 just ends paging.
	 */
	void addRows(List<T> rows, boolean hasMore) {
		if (rows == null) {
			showEmpty(mHost.getString(R.string.analyse_data_failed));
			return;
		}
		mRows.addAll(rows);
		mAdapter.notifyDataSetChanged();
		mListView.setCanLoadMore(hasMore);
		if (mRows.isEmpty()) {
			showEmpty(mEmptyText);
		}
	}

	/**
	 * The text becomes the list's empty view, which the list shows only while the adapter has no
	 * rows. The toast appears every time, even when rows are on screen.
	 */
	private void showEmpty(String text) {
		mEmptyView.setText(text);
		mListView.setEmptyView(mEmptyView);
		Toast.makeText(mHost, text, Toast.LENGTH_SHORT).show();
	}

	private void load(final boolean showLoading) {
		isLoading = true;
		Bundle param = new Bundle();
		param.putString("customerid", Constants.userId);
		param.putInt("pagesize", 10);
		param.putInt("pageindex", mPageIndex);
		putParams(param);
		// The old handler must be cancelled before the field is replaced. Its onFinish, which a
		// cancel on the main thread runs at once, sets the field to null, and the assignment below
		// then installs the new handler.
		if (mResponseHandler != null) {
			mResponseHandler.cancel();
		}
		mResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Progress shows only for a first page asked for with showLoading, so load-more
				// and reload(false) stay silent.
				if (showLoading && mPageIndex == 1) {
					loading(true);
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, mMethod + " onSuccess:" + response);
				onReply(response);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// A failed later page is asked for again by the next load-more.
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				// Business failures pass a non-null JSON object, so the server's notice becomes
				// the empty text.
				showEmpty(new ResponseStatus(errorResponse).getNotice());
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (mPageIndex > 1) {
					mPageIndex--;
				}
				showEmpty(mHost.getString(R.string.loading_server_failure));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading(false);
				mListView.stopLoadMore();
				isLoading = false;
				mResponseHandler = null;
			}
		};
		ResponseClient.post(mMethod, param, false, mResponseHandler);
	}

	/**
	 * The host must be a BaseActivityGroup or a BaseActivity; any other activity fails the cast.
	 */
	private void loading(boolean show) {
		if (mHost instanceof BaseActivityGroup) {
			if (show) {
				((BaseActivityGroup) mHost).showLoading(R.string.loading_please_wait);
			} else {
				((BaseActivityGroup) mHost).hideLoading();
			}
		} else if (show) {
			((BaseActivity) mHost).showLoading(R.string.loading_please_wait);
		} else {
			((BaseActivity) mHost).hideLoading();
		}
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		if (isLoading) {
			mListView.stopLoadMore();
		} else {
			mPageIndex++;
			load(false);
		}
	}
}
