/*
 * Sets up the shared comment-list screen for the current user's own comments. setUp sets the
 * title, a right-hand button that opens the pending-comments screen, and the adapter. method and
 * params tell the base class which request to send.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.Constants;
import com.evdazo.emz.adapter.MyCommentListAdapter;

/**
 * 我的点评，分页加载（getmycommentlist）；标题栏右侧“待点评”进入 MyGroupUnCommentsActivity，
 * 回到本页时从第一页重新加载。
 */
public class MyCommentListActivity extends CommentListActivity {

	@Override
	protected void setUp() {
		tbSetBarTitleText("我的点评");
		tbGetButtonRight().setText("待点评");
		tbShowButtonRight(true);
		tbGetButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start2Activity(MyCommentListActivity.this, MyGroupUnCommentsActivity.class);
			}
		});
		MyCommentListAdapter adapter = new MyCommentListAdapter(this);
		setAdapter(adapter, adapter.getCommentList());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		loadComments(1);
	}

	@Override
	protected String method() {
		return "getmycommentlist";
	}

	@Override
	protected Bundle params() {
		Bundle b = new Bundle();
		// Constants.user is read without a login check.
		b.putInt("customerid", Constants.user.getCustomerId());
		return b;
	}
}
