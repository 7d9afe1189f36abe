/*
 * Lets a user write a comment with an overall rating. onCreate builds the overall row through
 * addRatingRow. Subclasses override getTargetName and putTarget to change the shown name and the
 * target parameters, and they may add further rows. A click checks the content, opens login when
 * no user id is stored, and otherwise posts addcomment. A successful login result repeats the same
 * click path, so the typed text is submitted without a second tap.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityController;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.CommentRatingBar;

import org.json.JSONObject;

/**
 * 点评商户（add_comment_* 参数）：总体评分加点评内容，未登录时先登录，提交 addcomment，
 * 成功后 RESULT_OK 并关闭。
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AddCommentActivity.class.getSimpleName();
	/** ActivityController.openLogin 的请求码 */
	private static final int REQUESTCODE_LOGIN = 101;

	private LinearLayout mRatingsLayout;
	private CommentRatingBar mOverallRatingBar;
	private EditText mContentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		tbSetBarTitleText("写点评");
		((TextView) findViewById(R.id.add_comment_name)).setText(getTargetName());
		mRatingsLayout = (LinearLayout) findViewById(R.id.add_comment_ratings);
		mOverallRatingBar = addRatingRow("总体评价");
		mContentEditText = (EditText) findViewById(R.id.add_comment_content);
		findViewById(R.id.add_comment_submit).setOnClickListener(this);
	}

	/** 点评对象的名称 */
	protected String getTargetName() {
		return getIntent().getStringExtra("add_comment_partner_name");
	}

	/** 点评对象的请求参数 */
	protected void putTarget(Bundle b) {
		Intent intent = getIntent();
		b.putString("partnerid", intent.getStringExtra("add_comment_partner_id"));
		b.putString("type", intent.getStringExtra("add_comment_type"));
		b.putString("category", intent.getStringExtra("add_comment_category_id"));
		b.putString("subcategory", intent.getStringExtra("add_comment_sub_category_id"));
	}

	/**
	 * Inflates with attachToRoot false so the row gets mRatingsLayout's layout params, then adds
	 * it explicitly. Rows appear in call order, with the overall row first. The row's bar is
	 * returned so its value can be read at submit time.
	 */
	protected CommentRatingBar addRatingRow(String name) {
		View row = getLayoutInflater().inflate(R.layout.add_comment_rating_item, mRatingsLayout, false);
		((TextView) row.findViewById(R.id.add_comment_rating_name)).setText(name);
		mRatingsLayout.addView(row);
		return (CommentRatingBar) row.findViewById(R.id.add_comment_rating_bar);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: empty content is rejected first, so the user is only sent to login
		// once something has been written.
		String content = mContentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showMsg("请填写点评内容");
		} else if (!hasLogin()) {
			ActivityController.openLogin(this);
		} else {
			sendComment(content);
		}
	}

	private void sendComment(String content) {
		Bundle b = new Bundle();
		// customerid comes from Constants.user, not from the stored user id that hasLogin checks.
		b.putInt("customerid", Constants.user.getCustomerId());
		b.putString("content", content);
		b.putInt("overallassess", mOverallRatingBar.getValue());
		// putTarget runs after the common keys, so a subclass can add keys or overwrite them.
		putTarget(b);
		// NoticeHandler shows the please-wait dialog during the request and shows a notice on
		// failure. Only the success path sets RESULT_OK and closes the screen.
		ResponseClient.post("addcomment", b, false, new NoticeHandler(getString(R.string.please_wait_a_moment)) {
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				showMsg("点评成功");
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后继续提交
		if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK && hasLogin()) {
			// Passing null works because onClick never reads its view. It re-reads the content
			// box, so the text typed before login is what gets sent.
			onClick(null);
		}
	}
}
