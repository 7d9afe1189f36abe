/*
 * Final step for registration or password reset: it takes a password and sends it with the phone
 * number and verification code received from the previous screen. On success it returns the
 * outcome as an activity result. The oType extra chooses the button label and the success text and
 * is sent to the server as type. submitInfo posts to registerclient with a loading dialog shown
 * from onStart to onFinish; onSuccess goes through parseRegisterResult to setBackResult, which
 * sets RESULT_OK and finishes.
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
import com.evdazo.emz.util.PasswordUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = RegisterThirdActivity.class.getSimpleName();
	private ClearEditText mPwdEditText;
	private Button mSubmitButton;
	private TextView mThirdWarningText;
	private int oType; // 0——注册，2——忘记密码
	private String mCode;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_third);
		//获取从上个页面传值
		phoneNumber = getIntent().getStringExtra("register_second_phone_num");
		// Holds the trimmed code the previous screen sent to be checked; it is sent again here as
		// verificationcode.
		mCode = getIntent().getStringExtra("register_second_code");
		oType = getIntent().getIntExtra("register_second_otype", 0);
		LogUtil.d(TAG, "phoneNumber:" + phoneNumber);
		LogUtil.d(TAG, "mCode received:" + !TextUtils.isEmpty(mCode));
		LogUtil.d(TAG, "oType:" + oType);
		initWidget();
	}
	private void initWidget() {
		findViewById(R.id.right_bar).setVisibility(View.GONE);
		findViewById(R.id.top_bar_request_btn_label).setVisibility(View.GONE);
		findViewById(R.id.left_bar).setOnClickListener(this);
		((TextView)findViewById(R.id.top_bar_title)).setText(getString(R.string.register_title));
		mPwdEditText = (ClearEditText)findViewById(R.id.third_input_pwd);
		mSubmitButton = (Button)findViewById(R.id.third_submit_register);
		mSubmitButton.setOnClickListener(this);
		mThirdWarningText = (TextView)findViewById(R.id.register_third_warning_text);
		
		if(oType == 2) /** 2 忘记密码*/ {
			mSubmitButton.setText(getString(R.string.reset_pwd));
		}
		mSubmitButton.setEnabled(false);
		mSubmitButton.setBackgroundResource(R.drawable.btn_ban_enable_bg);
		mPwdEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the previous screen: any non-empty raw text enables submit, and
				// submitInfo rejects text that trims to empty.
				if(s.length()==0){
					mSubmitButton.setEnabled(false);
					mSubmitButton.setBackgroundResource(R.drawable.btn_ban_enable_bg);
				}else{
					mSubmitButton.setEnabled(true);
					mSubmitButton.setBackgroundResource(R.drawable.btn_enable_bg);
				}
				
			}
		});
	}
	
	/**
	 * 显示错误提示文字
	 * @param warningText
	 */
	private void showThirdWarningText(String warningText) {
		mThirdWarningText.setText(warningText);
		mThirdWarningText.setVisibility(View.VISIBLE);

		// A new Handler binds to the calling thread's Looper; this method is only called from
		// onClick, so the hide runs on the UI thread three seconds later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				mThirdWarningText.setVisibility(View.GONE);
			}
		}, 3 * 1000);
	}
	
	private String getPwd() {
		return mPwdEditText.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.third_submit_register:
			submitInfo();
			break;
		case R.id.left_bar:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitInfo() {
		if (TextUtils.isEmpty(getPwd())) {
			showThirdWarningText(getString(R.string.login_password_not_null));
		} else {
			//密码加密
			final String encryptPassword = PasswordUtil.getEncryptPassword(getPwd());
			Bundle paramsBundle = new Bundle();
			paramsBundle.putString("msisdn", phoneNumber);
			paramsBundle.putString("imei", Constants.imei);
			paramsBundle.putString("password", encryptPassword);
			paramsBundle.putString("verificationcode", mCode);
			// The server receives oType as a decimal string; for example, 2 is sent as "2".
			paramsBundle.putString("type", String.valueOf(oType));
			ResponseClient.post("registerclient", paramsBundle,false,new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
					showLoading(R.string.registering);
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					// Handled before the base onSuccess call, so the result is set and finish
					// requested before the superclass code runs.
					parseRegisterResult(response, phoneNumber, encryptPassword);
					LogUtil.d(TAG, "register:" + response);
					super.onSuccess(response);
				}

				@Override
				public void onFinish() {
					hideLoading();
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					LogUtil.d(TAG, "errorResponse:" + errorResponse);
					String error = null;
					try {
		              // A missing notice field in the error body falls back to the generic
		              // server-failure text.
		              error = errorResponse.getString("notice");
					} catch (JSONException e1) {
						error = getString(R.string.loading_server_failure);
					}
					showToast(error);
					super.onFailure(e, errorResponse);
				}
				@Override
				public void onFailure(Throwable error, String content) {
				  super.onFailure(error, content);
				  showToast(getString(R.string.loading_server_failure));
				}
			});
		}
	}
	
	protected void parseRegisterResult(JSONObject response,String mobile,String password) {
		try {
			String msg;
			// Any oType other than 0 takes the reset message, not only 2.
			if(oType == 0) /** 0 普通注册 */ {
				msg = getString(R.string.register_success);
			} else /** 重置密码 */{
				msg = getString(R.string.reset_pwd_success);
			}
			showToast(msg);
			// Exceptions here are only printed; if one comes before finish() in setBackResult, the
			// screen stays open with no result set.
			setBackResult(response,mobile,password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setBackResult(JSONObject response,String mobile,String password) {
		// LoginActivity is named only to build the result Intent, and setResult does not start it.
		// The receiver gets result "1", the raw response JSON as data, the encrypted password and
		// the mobile number.
		Intent intent = new Intent(this, LoginActivity.class);
     	Bundle bundle =new Bundle();
     	bundle.putString("result", "1");
     	bundle.putString("data", response.toString());
     	bundle.putString("encrypt_password", password);
     	bundle.putString("mobile", mobile);
     	intent.putExtras(bundle);
     	// Because the previous screen launched this one with FLAG_ACTIVITY_FORWARD_RESULT, this
     	// result goes to the activity that was waiting for the previous screen's result.
     	setResult(RESULT_OK, intent);
     	finish();
		
	}

}
