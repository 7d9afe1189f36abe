/*
 * Shows a single message whose text, sender nickname, id, time and sender id come from intent
 * extras set by the list screen. On creation it reports the message read through "comanagemessage"
 * with optype "1". The reply button opens MyMessageRePlyActivity for that sender and closes this
 * screen. A successful read report is only logged; a rejected or failed one shows a message.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情对话框 列表界面消息点击消息详情对话框
 */
@Deprecated
public class MyMessageDetailDialogActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = MyMessageDetailDialogActivity.class.getSimpleName();
	private String msgContent;
	private String nickName;
	private String msgTime;
	private String msgId;
	private int toUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_detail_dialog);
		Intent intent = getIntent();
		msgId = intent.getStringExtra("msgid");
		msgTime = intent.getStringExtra("msg_addtime");
		nickName = intent.getStringExtra("nick_name");
		msgContent = intent.getStringExtra("content");
		// Falls back to 0 when the extra is missing, the same value the list screen sends for a
		// message with no sender id.
		toUserId =intent.getIntExtra("to_userid", 0);
		tbSetBarTitleText(nickName);
		((TextView)findViewById(R.id.tv_mymessage_detail_dialog_content)).setText(msgContent);;

		// The time view is made visible only when a time was passed; otherwise it keeps its layout
		// visibility.
		if (!TextUtils.isEmpty(msgTime)) {
			findViewById(R.id.tv_mymessage_detail_dialog_time).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_mymessage_detail_dialog_time)).setText(msgTime);

		}
		tbGetButtonLeft().setOnClickListener(this);
		findViewById(R.id.button_mymessage_detial_dialog).setOnClickListener(this);
		// Sent every time the screen opens; nothing on the screen waits for its reply.
		send2ReadManage();
	}

	public void send2ReadManage(){
		Bundle bundle = new Bundle();
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putString("messageid", msgId);
		bundle.putString("optype", "1");
		
		ResponseClient.post("comanagemessage", bundle, false, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "onSuccess:"+ response);
				super.onSuccess(response);
				try {
					int result = response.getInt("result");
					// A result of 1 is only logged; any other result shows the server's notice.
					if (1 == result) {
						LogUtil.d(TAG, response.getString("notice")); 
					}else{
						showMsg(response.getString("notice"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, errorResponse.toString());
				showMsg("消息阅读失败！");
				super.onFailure(e, errorResponse);
			}
			@Override
			public void onStart() {
				LogUtil.d(TAG, "send read report onStart");
				super.onStart();
			}
			@Override
			public void onFinish() {
				LogUtil.d(TAG, "send read report onFinish");
				super.onFinish();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.d(TAG, "onFailure:"+content);
				showMsg(R.string.loading_server_failure);
				super.onFailure(error, content);
			}
		});
	
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) 
		{
		case R.id.title_bar_btn_back:
			finish();
			break;
		case R.id.button_mymessage_detial_dialog:
			// Hands the sender's id and nickname to the reply screen, then finishes, so going back
			// from the reply returns to the list rather than to this dialog.
			Intent intent = new Intent(this, MyMessageRePlyActivity.class);
			intent.putExtra("touser_id", toUserId);
			intent.putExtra("touser_nickname", nickName);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
