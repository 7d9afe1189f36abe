/*
 * Changes the bound phone number. Both buttons share onClick: the number is validated first and
 * the common msisdn and imei parameters are built, then the code branches by button. Get code
 * posts getverificationcode with checktype "0". Submit also needs the code and posts bindmobile.
 * On success the new number and the Hainan flag are stored, Constants is reloaded, and the screen
 * closes with RESULT_OK.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;

import org.json.JSONObject;

/**
 * 更换绑定手机：向新号码发验证码 (getverificationcode, checktype "0")，凭验证码 bindmobile。
 * 成功后新号码存入偏好（调用方从 PreferencesManager.getUserMobile 读回）并返回 RESULT_OK
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = BindMobileActivity.class.getSimpleName();
	private EditText mNumberEditText;
	private EditText mCodeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_mobile);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("更换绑定手机");
		String current = getIntent().getStringExtra("update_bind_phone_number");
		((TextView) findViewById(R.id.bind_current_number)).setText("当前绑定手机：" + Util.encryptPhoneNum(current));
		mNumberEditText = (EditText) findViewById(R.id.bind_new_number);
		mCodeEditText = (EditText) findViewById(R.id.bind_code);
		findViewById(R.id.bind_get_code).setOnClickListener(this);
		findViewById(R.id.bind_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String number = mNumberEditText.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			showToast(R.string.register_phone_not_null);
			return;
		}
		// Accepts exactly 11 digits: a 1, then a digit from 3 to 8, then nine more. Ten or twelve
		// digits, or a second digit of 2 or 9, fail.
		if (!number.matches("^[1][3-8]\\d{9}$")) {
			showToast(R.string.register_phonenum_style_wrong);
			return;
		}
		Bundle params = new Bundle();
		params.putString("msisdn", number);
		params.putString("imei", Constants.imei);
		// The number check above runs for both buttons, so submit also needs a valid number in the
		// field.
		switch (v.getId()) {
		case R.id.bind_get_code:
			params.putString("checktype", "0");
			ResponseClient.post("getverificationcode", params, false, new NoticeHandler(getString(R.string.please_wait)) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					showToast(R.string.register_send_success_content);
				}
			});
			break;
		case R.id.bind_submit:
			String code = mCodeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showToast(R.string.register_code_not_null);
				return;
			}
			// customerid is sent as a string here, while AddCommentActivity sends it as an int.
			params.putString("customerid", String.valueOf(Constants.user.getCustomerId()));
			params.putString("verificationcode", code);
			ResponseClient.post("bindmobile", params, false, new NoticeHandler(getString(R.string.please_wait)) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "bind:" + response);
					PreferencesManager manager = new PreferencesManager(BindMobileActivity.this);
					manager.setUserMobile(number);
					// An ishainanmobile value of 1 stores true. A missing field reads as 0 and
					// stores false.
					manager.saveMobileType(response.optInt("ishainanmobile") == 1);
					// Reloads the statics so Constants.userMobile and the other fields reflect the
					// preferences just written.
					Constants.InitValue(BindMobileActivity.this);
					showToast("绑定成功");
					setResult(RESULT_OK);
					finish();
				}
			});
			break;
		}
	}
}
