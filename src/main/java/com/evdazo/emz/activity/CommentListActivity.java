/*
 * Paged comment list. setUp runs before the list view exists and must call setAdapter, so that
 * mAdapter and mComments are set before the list receives the adapter. loadComments posts one
 * page: page 1 replaces the items and later pages append them. pageIndex moves forward only on
 * success, so a failed page is requested again on the next load. isLoading keeps onLoadMore from
 * starting a second request while one is running.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.CommentListAdapter;
import com.evdazo.emz.manager.CommentListManager;
import com.evdazo.emz.modle.CommentListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 商户/商品的点评列表，分页加载（getcommentlist）；标题栏右侧“写点评”进入 AddCommentActivity，
 * 发表成功后从第一页重新加载。MyCommentListActivity 换了请求、标题栏和适配器，分页加载与本页相同。
 */
public class CommentListActivity extends BaseActivity implements
		EMZListView.EMZListViewListener {

	private final String TAG = getClass().getSimpleName();
	private static final int REQUESTCODE_ADD_COMMENT = 1;
	private final int pageSize = 10;

	private String mId;
	private String mType;
	private String mPartnerId;
	private String mPartnerName;
	/**
	 * Last page loaded successfully; the next load-more asks for pageIndex + 1.
	 */
	private int pageIndex = 1;
	private boolean isLoading;
	private EMZListView mListView;
	private BaseAdapter mAdapter;
	private List<CommentListBean> mComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		setUp();
		mListView = (EMZListView) findViewById(R.id.comment_list_listview);
		mListView.setListener(this);
		mListView.setAdapter(mAdapter);
		loadComments(1);
	}

	/** 读 intent、设标题栏，定下适配器和它的行（setAdapter） */
	protected void setUp() {
		Intent intent = getIntent();
		mId = intent.getStringExtra("comment_list_id");
		mType = intent.getStringExtra("comment_list_type");
		mPartnerId = intent.getStringExtra("add_comment_partner_id");
		mPartnerName = intent.getStringExtra("add_comment_partner_name");

		tbSetBarTitleText("点评列表");
		// The write button appears only when a partner id was passed; otherwise there is no target
		// to comment on.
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
		CommentListAdapter adapter = new CommentListAdapter(this);
		// The adapter's own list is passed in, so changes to mComments show after
		// notifyDataSetChanged.
		setAdapter(adapter, adapter.getCommentList());
	}

	protected void setAdapter(BaseAdapter adapter, List<CommentListBean> comments) {
		mAdapter = adapter;
		mComments = comments;
	}

	/** 请求名 */
	protected String method() {
		return "getcommentlist";
	}

	/** 请求参数，不含分页 */
	protected Bundle params() {
		Bundle b = new Bundle();
		b.putString("id", mId);
		b.putString("type", mType);
		return b;
	}

	protected void loadComments(final int page) {
		isLoading = true;
		Bundle b = params();
		b.putInt("pagesize", pageSize);
		b.putInt("pageindex", page);
		// Passing null keeps NoticeHandler from showing its dialog. onStart shows it only for page
		// 1, and later pages rely on the list's load-more state.
		ResponseClient.post(method(), b, false, new NoticeHandler(null) {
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
				// When the response cannot be parsed, the list and pageIndex stay as they were.
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
					return;
				}
				// For example, loading page 3 successfully sets pageIndex to 3 and the next load
				// asks for 4. If page 3 failed, pageIndex stays 2 and the next load asks for 3
				// again.
				pageIndex = page;
				if (page == 1) {
					mComments.clear();
				}
				mComments.addAll(result.getCommentList());
				mAdapter.notifyDataSetChanged();
				mListView.setCanLoadMore(result.isHasMore());
				// Set only after a response arrives, so the empty view does not flash while the
				// first page loads.
				mListView.setEmptyView(findViewById(R.id.comment_list_empty));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isLoading = false;
				mListView.stopLoadMore();
				// Also runs after later pages, where no dialog is showing; hideLoading then does
				// nothing.
				hideLoading();
			}
		});
	}

	@Override
	public void onLoadMore(EMZListView listView) {
		if (isLoading) {
			// Ends the list's load-more state without sending a second request.
			listView.stopLoadMore();
		} else {
			loadComments(pageIndex + 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ADD_COMMENT && resultCode == RESULT_OK) {
			// Reloads from page 1 so the new comment appears; the old items are cleared only once
			// that page succeeds.
			loadComments(1);
		}
	}
}
