/*
 * Handles the first step of registration or password reset. It takes a phone number, checks its
 * format and requests a verification code from "getverificationcode". On success it passes the
 * number, the returned code and the operation type to RegisterSecondActivity, then finishes. The
 * operation type is kept in the static oType: the "reset" extra or the forget-password link sets
 * it to 2, otherwise it is 0. getCode reads oType to choose checktype, and because oType and
 * mValidCode are static they are shared by all instances and outlive this activity.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = RegisterFirstActivity.class.getSimpleName();
	/**
	 * Holds the code from the last successful response; being static, it is shared by all
	 * instances.
	 */
	private static String mValidCode;
	private ClearEditText mContentEditText;// 输入框
	private Button mGetCodeButton;// 获取电子码button
	private TextView mWarningText;//警告信息
	private String reset;//类型
	private TextView mForgetPwdText;//忘记密码
	
	/**
	 * 0，开户   1，更换手机   2，密码重置
	 */
	private static int oType=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regiter_first);
		reset=getIntent().getStringExtra("reset");
		LogUtil.d(TAG, "reset:"+reset);
		initWidget();
		LogUtil.e(TAG, "oType:"+oType);
	}

	private void initWidget() {
		// 头部显示，不需要个人中心
		findViewById(R.id.place_holder).setVisibility(View.GONE);
		findViewById(R.id.mg_btn1).setVisibility(View.GONE);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.register_title));

		mForgetPwdText=(TextView)findViewById(R.id.forgetPWD);
		// Only the exact extra "reset" enters reset mode; any other value or no extra sets oType
		// back to 0, overwriting whatever an earlier instance left.
		if(reset!=null&&"reset".equals(reset)){
			
			((TextView) findViewById(R.id.title)).setText(getString(R.string.findpwdback_btn));

			oType=2;
			mForgetPwdText.setVisibility(View.GONE);
			
			
		}else{
			oType=0;

		}

		mContentEditText = (ClearEditText) this.findViewById(R.id.register_content);
		mGetCodeButton = ((Button) this.findViewById(R.id.get_code));
		mWarningText = (TextView) findViewById(R.id.warning_tips);
		

		mGetCodeButton.setOnClickListener(this);
		mForgetPwdText.setOnClickListener(this);
		// The button starts disabled; the watcher below enables it as soon as the field holds any
		// text.
		mGetCodeButton.setEnabled(false);
		mGetCodeButton.setBackgroundResource(R.drawable.btn_do);
		
		mContentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any character enables the button, including spaces only, though getContent then
				// trims them away and toGetCode shows the empty-number toast.
				if (s.length() == 0) {
					mGetCodeButton.setEnabled(false);
					mGetCodeButton.setBackgroundResource(R.drawable.btn_do);
				} else {
					mGetCodeButton.setEnabled(true);
					mGetCodeButton.setBackgroundResource(R.drawable.btn_do_clickable);
				}
				
			}
		});
	}

	// 手机号
	public String getContent() {
		return mContentEditText.getText().toString().trim();
	}
	/**
	 * 显示警告提示，3秒后隐藏
	 */
	private void showWarningTips(String text) {
		mWarningText.setText(text);
		mWarningText.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mWarningText.setVisibility(View.GONE);
			}
		}, 3000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_code:
			String phoneNum = getContent();
			LogUtil.d(TAG, "phoneNum:"+phoneNum);
			toGetCode(phoneNum);
			break;
		case R.id.forgetPWD:
			forGetPassWord();
			break;
		}
	}

	/**
	 * 获取验证码
	 * @param phoneNum 手机号
	 * @param responseHandler 回调函数
	 */
	public static void getCode(String phoneNum,JsonHttpResponseHandler responseHandler) {
		// Static, so it can be called without an instance; it still reads the shared oType at the
		// moment of the call.
		LogUtil.e("click type", "oType:"+oType);
		Bundle params = new Bundle();
		params.putString("msisdn", phoneNum);
		params.putString("imei", Constants.imei);
		// oType 0 or 1 sends checktype "0"; 2, and any other value, sends "1".
		params.putString("checktype", oType==0||oType==1?"0":"1");
		ResponseClient.post("getverificationcode", params, false, responseHandler);
	}
	
	/**
	 * 点击“获取验证码”
	 */
	public void toGetCode(final String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)){
			showToast(getString(R.string.register_phone_not_null));
		} else if (!phoneNum.matches("^[1][3-8]\\d{9}$")) {
			showWarningTips(getString(R.string.register_phonenum_style_wrong));
		} else {
			JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					// This "getting code" tip is later replaced by the success screen or by a
					// failure message.
					showWarningTips(getString(R.string.getting_validate_code));
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "onSuccess:"+response);
					try {
						// A missing "code" field throws, which ends in the parse-failure toast
						// with the user still on this page.
						mValidCode = response.getString("code");
						toSecondRegiater(phoneNum, mValidCode );
					} catch (Exception e) {
						e.printStackTrace();
						showToast(R.string.analyse_data_failed);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showWarningTips(getString(R.string.loading_server_failure));
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					LogUtil.d(TAG, "onFailure:"+errorResponse);
					String notice;
					try {
						notice = errorResponse.getString("notice");
					} catch (JSONException e1) {
						e1.printStackTrace();
						notice = getString(R.string.loading_server_failure);
					}
					showWarningTips(notice);
				}
			};
			getCode(phoneNum, responseHandler);
		}
	}
	
	/**
	 * 获取到验证码，进入下一步，跳转到 RegisterSecondActivity
	 */
	private void toSecondRegiater(String phoneNum,String code) {
		Intent intent = new Intent(RegisterFirstActivity.this, RegisterSecondActivity.class);
		intent.putExtra("register_phone_number", phoneNum);
		intent.putExtra("register_code", code);
		intent.putExtra("register_otype", oType);
		// With this flag, the result RegisterSecondActivity sets is delivered to whoever started
		// this activity, which finishes right after starting it.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 忘记密码
	 */
	private void forGetPassWord() {
		((TextView) findViewById(R.id.title)).setText(getString(R.string.findpwdback_btn));
		// Switches to reset mode in place without restarting, so the next getCode sends checktype
		// "1".
		oType=2;

	}

}
