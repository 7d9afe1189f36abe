/*
 * Signs the user in and returns RESULT_OK to the caller once the account is stored. Register and
 * forgot-password both start RegisterFirstActivity under the same request code, the reset case
 * differing only by the reset extra, so their results arrive in one onActivityResult. A login
 * response and a registration result both go through saveUser, which writes the account into
 * preferences and then reloads Constants from them.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.manager.EmzUserManager;
import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PasswordUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;

import org.json.JSONObject;

/**
 * 登录：手机号和密码（经 PasswordUtil 加密后发送）。成功后保存用户并返回 RESULT_OK；
 * 注册和找回密码流程 (RegisterFirst → Second → Third) 的结果也转回这里，同样保存用户
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = LoginActivity.class.getSimpleName();
	private static final int REQUEST_CODE_REGISTER = 1;
	private EditText mMobileEditText;
	private EditText mPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("登录");
		mMobileEditText = (EditText) findViewById(R.id.login_mobile);
		mPasswordEditText = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			login();
			break;
		case R.id.login_register:
			startActivityForResult(new Intent(this, RegisterFirstActivity.class), REQUEST_CODE_REGISTER);
			break;
		case R.id.login_forget_pwd:
			startActivityForResult(new Intent(this, RegisterFirstActivity.class).putExtra("reset", "reset"),
					REQUEST_CODE_REGISTER);
			break;
		}
	}

	private void login() {
		final String mobile = mMobileEditText.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		// Both fields are checked after trimming, so whitespace-only input counts as empty.
		if (TextUtils.isEmpty(mobile)) {
			showToast(R.string.register_phone_not_null);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.login_password_not_null);
			return;
		}
		// The encrypted form is both sent and stored by saveUser; the plain password is used only
		// here.
		final String encryptPassword = PasswordUtil.getEncryptPassword(password);
		Bundle params = new Bundle();
		params.putString("msisdn", mobile);
		params.putString("password", encryptPassword);
		params.putString("imei", Constants.imei);
		ResponseClient.post("login", params, false, new NoticeHandler("正在登录…") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "login:" + response);
				// A response that parses but holds no user, or a customer id of 0, shows the
				// parse-failure message and keeps the screen open.
				if (saveUser(response, mobile, encryptPassword)) {
					showToast("登录成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(R.string.analyse_data_failed);
				}
			}
		});
	}

	/** 注册或重置密码成功：RegisterThirdActivity 转回 result "1"、data（应答）、mobile、encrypt_password */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful register or reset flow whose result extra is "1" signs the user in;
		// anything else leaves the login form as it was.
		if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK && data != null
				&& "1".equals(data.getStringExtra("result"))) {
			try {
				// The data extra holds the server response as JSON text; if it is missing or
				// malformed the error is logged and the screen stays open.
				if (saveUser(new JSONObject(data.getStringExtra("data")), data.getStringExtra("mobile"),
						data.getStringExtra("encrypt_password"))) {
					setResult(RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
	}

	/** 保存登录用户到偏好，再由 Constants.InitValue 读回 Constants.user、userId、userMobile */
	private boolean saveUser(JSONObject response, String mobile, String encryptPassword) {
		EmzUserManager.Result result = new EmzUserManager().parseJSON(response);
		EmzUser user = result == null ? null : result.getUser();
		// A customer id of 0 is treated the same as no user: nothing is written to preferences.
		if (user == null || user.getCustomerId() == 0) {
			return false;
		}
		PreferencesManager manager = new PreferencesManager(this);
		manager.setEmzUser(user);
		manager.setUserId(String.valueOf(user.getCustomerId()));
		manager.setUserMobile(mobile);
		manager.setUserPassword(encryptPassword);
		// ishainanmobile is true only when the field is 1; a missing field reads as 0, i.e. false.
		manager.saveMobileType(response.optInt("ishainanmobile") == 1);
		manager.setMobileProvinceCode(response.optString("mobileprovincecode"));
		manager.setUserVerifyPower(response.optBoolean("verifypower"));
		manager.setPosCustomerId(response.optString("poscustomerid"));
		// Must come after the writes above, because InitValue reads these preferences back into
		// Constants.
		Constants.InitValue(this);
		return true;
	}
}
