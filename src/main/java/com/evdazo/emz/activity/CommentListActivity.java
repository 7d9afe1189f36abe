package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.CommentListAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.CommentListManager;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import org.json.JSONObject;

/**
 * 商户/商品的点评列表，分页加载（getcommentlist）；标题栏右侧“写点评”进入 AddCommentActivity，
 * 发表成功后从第一页重新加载。
 */
public class CommentListActivity extends BaseActivity implements
		EMZListView.EMZListViewListener {

	private static final String TAG = CommentListActivity.class.getSimpleName();
	private static final int REQUESTCODE_ADD_COMMENT = 1;
	private final int pageSize = 10;

	private String mId;
	private String mType;
	private String mPartnerId;
	private String mPartnerName;
	private int pageIndex = 1;
	private boolean isLoading;
	private EMZListView mListView;
	private CommentListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		Intent intent = getIntent();
		mId = intent.getStringExtra("comment_list_id");
		mType = intent.getStringExtra("comment_list_type");
		mPartnerId = intent.getStringExtra("add_comment_partner_id");
		mPartnerName = intent.getStringExtra("add_comment_partner_name");

		tbSetBarTitleText("点评列表");
		if (!TextUtils.isEmpty(mPartnerId)) {
			tbGetButtonRight().setText("写点评");
			tbShowButtonRight(true);
			tbGetButtonRight().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent add = new Intent(CommentListActivity.this, AddCommentActivity.class);
					add.putExtra("add_comment_partner_id", mPartnerId);
					add.putExtra("add_comment_partner_name", mPartnerName);
					add.putExtra("add_comment_type", mType);
					startActivityForResult(add, REQUESTCODE_ADD_COMMENT);
				}
			});
		}
		mListView = (EMZListView) findViewById(R.id.comment_list_listview);
		mListView.setListener(this);
		mAdapter = new CommentListAdapter(this);
		mListView.setAdapter(mAdapter);
		loadComments(1);
	}

	private void loadComments(final int page) {
		isLoading = true;
		Bundle b = new Bundle();
		b.putString("id", mId);
		b.putString("type", mType);
		b.putInt("pagesize", pageSize);
		b.putInt("pageindex", page);
		ResponseClient.post("getcommentlist", b, false, new JsonHttpResponseHandler() {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ADD_COMMENT && resultCode == RESULT_OK) {
			loadComments(1);
		}
	}
}
