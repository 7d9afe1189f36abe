/*
 * Edits the user's nickname and saves it through UpdateMyInfoActivity.submitUserInfo, passing
 * along the sex, province and city codes received from the caller unchanged. A TextWatcher keeps
 * the submit button disabled while the field is blank, and on success the trimmed name is returned
 * to the caller with RESULT_OK.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.widget.ClearEditText;

import org.json.JSONObject;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener{
	
	
	private ClearEditText mNickNameClearEditText;
	
	private String mDefaultNickName;
	private int mSex;
	private String mProvinceCode;
	private String mCityCode;
	
	private String TAG = UpdateNickNameActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		Intent intent = getIntent();
		mDefaultNickName = intent.getStringExtra("user_nick_name");
		// Defaults to 1 when the caller sends no sex.
		mSex = intent.getIntExtra("user_sex_type", 1);
		mProvinceCode = intent.getStringExtra("user_select_province_code");
		mCityCode = intent.getStringExtra("user_select_city_code");

		LogUtil.d(TAG, "mDefaultNickName:" + mDefaultNickName);
		LogUtil.d(TAG, "mSex:" + mSex);
		LogUtil.d(TAG, "mProvinceCode:" + mProvinceCode);
		LogUtil.d(TAG, "mCityCode:" + mCityCode);
		
		initViews();
	}

	private void initViews() {
		findViewById(R.id.iv_person_info).setVisibility(View.GONE);
		findViewById(R.id.iv_car_info).setVisibility(View.GONE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		TextView mTitleTextView = ((TextView) findViewById(R.id.tv_title));
		mTitleTextView.setText(getString(R.string.edit_self_data_update_nickname));
		
		final Button mSubmitNickName = (Button)findViewById(R.id.btn_submitUpdateNickname_success);
		mSubmitNickName.setOnClickListener(this);
		
		mNickNameClearEditText = (ClearEditText)findViewById(R.id.et_update_nickname);
		// The name is set before the watcher is added, so the prefilled text does not enable the
		// button; it stays gray and disabled until the user edits the field.
		mNickNameClearEditText.setText(mDefaultNickName);
		mSubmitNickName.setEnabled(false);
		mSubmitNickName.setBackgroundResource(R.drawable.btn_shape_gray_bg);
		mNickNameClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// An empty name, or one of only spaces, disables the button.
				if(s.toString().trim().length() == 0){
					//表示输入框为空，不能再点击提交
					mSubmitNickName.setEnabled(false);
					mSubmitNickName.setBackgroundResource(R.drawable.btn_shape_gray_bg);
				}else{
					//表示可以点击提交
					mSubmitNickName.setEnabled(true);
					mSubmitNickName.setBackgroundResource(R.drawable.btn_login_selector);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submitUpdateNickname_success:
			submitNickName();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The name is trimmed before sending, so surrounding spaces are never saved; the watcher only
	 * enables the button when the trimmed text is non-empty.
	 */
	private void submitNickName(){
		showToast("正在修改，请稍后...");
		final String mName = mNickNameClearEditText.getText().toString().trim();
		UpdateMyInfoActivity.submitUserInfo(mName, mSex, mProvinceCode, mCityCode, new UpdateMyInfoActivity.UpLoadUserInfoListener() {
			
			@Override
			public void onSuccess(JSONObject jsObject) {
				showToast("修改成功~");
				Intent intent = new Intent();
				// Key the caller reads to get the new name.
				intent.putExtra("nick_name_after_update", mName);
				setResult(RESULT_OK, intent);
				finish();
				
			}
			
			@Override
			public void onFailed(String errorStr) {
				LogUtil.d(TAG, errorStr);
				showToast(R.string.loading_server_failure);
				
			}
		});
	}

}
