/*
 * Lets the user write a reply to one recipient and post it to the server. onCreate reads the
 * recipient's id and nickname from the launching intent and wraps them in a one-entry recipient
 * list. The submit button checks the text and calls sendMessage, which builds the JSON request
 * from that list, the typed content and the signed-in user in Constants.user. The response handler
 * shows progress and result messages. sendSuccessFlag, set in onSuccess or in a failure callback,
 * decides in onFinish whether the screen closes.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.modle.ToUserInfo;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MyMessageRePlyActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = MyMessageActivity.class.getSimpleName();
	private int toUserId;
	private String toUserNickName;
	private List<ToUserInfo> toUser;
	private int customerId = 34243;
	private String customerNickName = "234";

	private int msgType = 1;
	private String title = "";
	private EditText editTextContent;
	/**
	 * Becomes true only when the server answers result 1, and onFinish reads it to close the
	 * screen after a successful send.
	 */
	private boolean sendSuccessFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_reply);
		tbGetButtonLeft().setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		tbSetBarTitleText(getString(R.string.mymessage_detail_response));
		editTextContent = (EditText) findViewById(R.id.editText_content);
		Intent intent = this.getIntent();

		// 被回复消息的customerId
		toUserId = intent.getIntExtra("touser_id", 1102);
		// 被回复消息的nickname
		toUserNickName = intent.getStringExtra("touser_nickname");
		if (TextUtils.isEmpty(toUserNickName)) {
			toUserNickName = "ZhanSan";
		}
		initToUser();
	}

	/**
	 * Builds the recipient list that sendMessage turns into the "touser" array; here it always
	 * holds exactly one entry.
	 */
	private void initToUser() {
		toUser = new ArrayList<ToUserInfo>();
		ToUserInfo user = new ToUserInfo(toUserId, toUserNickName);
		toUser.add(user);
	}

	/**
	 * 发送消息
	 */
	public void sendMessage() throws JSONException {
		// Each recipient becomes an object with touserId and tonickname, stored at the same index
		// in the array.
		JSONArray jArr = new JSONArray();
		for (int i = 0; i < toUser.size(); i++) {
			JSONObject jObj = new JSONObject();
			jObj.put("touserId", toUser.get(i).getToUserId());
			jObj.put("tonickname", toUser.get(i).getToNickName());
			jArr.put(i, jObj);
		}
		String content = editTextContent.getText().toString().trim();
		// The sender is read from Constants.user at send time, which replaces the field's starting
		// values.
		customerId = Constants.user.getCustomerId();
		customerNickName = Constants.user.getNickName();
		JSONObject json = new JSONObject();
		json.put("touser", jArr);
		json.put("customerid", customerId);
		json.put("customernickname", customerNickName);
		json.put("msgtype", msgType);
		json.put("title", title); // 标题
		json.put("content", content);

		ResponseClient.post("cosendmessage", json, false, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					LogUtil.d(TAG, "onSuccess:" + response.toString());
					// A result of 1 counts as success: the input is cleared, the flag is set and
					// the personal info is reloaded. Any other value shows the server's "notice"
					// text instead.
					if (response.getInt("result") == 1) {
						editTextContent.setText("");
						sendSuccessFlag = true;
						showMsg("发送成功");
						PersonalActivity.reloadUserInfo(MyMessageRePlyActivity.this, false);
					} else {
						showMsg(response.getString("notice"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(response);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, "onFailure" + errorResponse.toString());
				showMsg("发送失败！");
				sendSuccessFlag = false;
				super.onFailure(e, errorResponse);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				sendSuccessFlag = false;
				LogUtil.d(TAG, "onFailure:" + content);
				showMsg(R.string.loading_server_failure);
				super.onFailure(error, content);
			}

			@Override
			public void onStart() {
				LogUtil.d(TAG, "onStart");
				showMsg("正在发送，请稍后……");
				super.onStart();
			}

			@Override
			public void onFinish() {
				LogUtil.d(TAG, "onFinish");
				// The screen closes only after a success, so after a failed send the typed text
				// stays in the box for another try.
				if (sendSuccessFlag)
					finish();
				super.onFinish();
			}

		});
	}

	@Override
	public void onClick(View v) {
		// The submit button sends the reply and the left title-bar button closes the screen.
		switch (v.getId()) {
		case R.id.btn_submit:
			try {
				// Empty input, or only spaces, shows a prompt and sends nothing.
				if (TextUtils.isEmpty(editTextContent.getText().toString().trim())) {
					showMsg("请输入回复内容");
				} else
					sendMessage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.topbar_button_left:
			finish();
			break;
		default:
			break;
		}
	}

}
