package com.evdazo.emz.activity;

import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyCommentListAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.CommentListManager;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import org.json.JSONObject;

/**
 * 我的点评，分页加载（getmycommentlist）；标题栏右侧“待点评”进入 MyGroupUnCommentsActivity，
 * 回到本页时从第一页重新加载。
 */
public class MyCommentListActivity extends BaseActivity implements
		EMZListView.EMZListViewListener {

	private static final String TAG = MyCommentListActivity.class.getSimpleName();
	private final int pageSize = 10;

	private int pageIndex = 1;
	private boolean isLoading;
	private EMZListView mListView;
	private MyCommentListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		tbSetBarTitleText("我的点评");
		tbGetButtonRight().setText("待点评");
		tbShowButtonRight(true);
		tbGetButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start2Activity(MyCommentListActivity.this, MyGroupUnCommentsActivity.class);
			}
		});
		mListView = (EMZListView) findViewById(R.id.comment_list_listview);
		mListView.setListener(this);
		mAdapter = new MyCommentListAdapter(this);
		mListView.setAdapter(mAdapter);
		loadComments(1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadComments(1);
	}

	private void loadComments(final int page) {
		isLoading = true;
		Bundle b = new Bundle();
		b.putInt("customerid", Constants.user.getCustomerId());
		b.putInt("pagesize", pageSize);
		b.putInt("pageindex", page);
		ResponseClient.post("getmycommentlist", b, false, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (page == 1) {
					showLoading(R.string.loading_please_wait);
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				CommentListManager.Result result = new CommentListManager().parseJson(response);
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
					return;
				}
				pageIndex = page;
				if (page == 1) {
					mAdapter.getCommentList().clear();
				}
				mAdapter.getCommentList().addAll(result.getCommentList());
				mAdapter.notifyDataSetChanged();
				mListView.setCanLoadMore(result.isHasMore());
				mListView.setEmptyView(findViewById(R.id.comment_list_empty));
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				showMsg(new ResponseStatus(errorResponse).getNotice());
			}

			@Override
			public void onFailure(Throwable error, String content) {
				showMsg(R.string.loading_server_failure);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isLoading = false;
				mListView.stopLoadMore();
				hideLoading();
			}
		});
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		if (isLoading) {
			listView.stopLoadMore();
		} else {
			loadComments(pageIndex + 1);
		}
	}
}
