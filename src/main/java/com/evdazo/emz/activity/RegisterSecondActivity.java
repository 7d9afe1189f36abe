/*
 * Second registration step: shows the masked phone number, lets the user type the SMS code, and
 * sends it to the server to be checked before opening the password screen. Intent extras from the
 * previous screen supply the phone number, a code and oType, which is only passed on to the next
 * screen. A worker thread counts down the resend delay and posts labels to mHandler, which updates
 * the resend label on the UI thread and makes it clickable again when the count ends. Submit and
 * resend each use a JsonHttpResponseHandler whose callbacks show toasts or a warning that hides
 * itself after three seconds.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;
import com.evdazo.emz.widget.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener{
	private static String mValidCode;
	private ClearEditText mCodeEditText;
	private Button mSubmitCodeButton;
	private TextView mGetCodeAgainText, mNumText, mSecondWarningText;
    private String TAG = RegisterSecondActivity.class.getSimpleName();
    /**
     * Operation type from the extra register_otype, 0 when the extra is absent; this screen only
     * logs it and forwards it as register_second_otype.
     */
    private int oType;
    /**
     * Resend delay in seconds, handed to SpaceWaitThread as its number of one-second ticks.
     */
    private final int SPACE_TIME = 60;
    private String phoneNum;
    private String code;

    /**
     * Built on the main thread with no Looper argument, so it binds to the main Looper and
     * handleMessage runs there even though SpaceWaitThread sends from a background thread. A what
     * of 0 carries a countdown label; a what of 1 carries the final label and makes the resend
     * label clickable again.
     */
    private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
        //更新UI
        case 0:
          mGetCodeAgainText.setText((String)msg.obj);
          break;
        case 1:
          mGetCodeAgainText.setText((String)msg.obj);
          mGetCodeAgainText.setClickable(true);
          break;
        }
      }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		phoneNum = getIntent().getStringExtra("register_phone_number");
		code = getIntent().getStringExtra("register_code");
		oType = getIntent().getIntExtra("register_otype", 0);
		LogUtil.d(TAG, "phoneNum:" + phoneNum);
		LogUtil.d(TAG, "code received:" + !TextUtils.isEmpty(code));
		LogUtil.d(TAG, "oType:" + oType);
		initWidget();
	}
	
	private void initWidget() {
		findViewById(R.id.right_bar).setVisibility(View.GONE);
		findViewById(R.id.top_bar_request_btn_label).setVisibility(View.GONE);
		findViewById(R.id.left_bar).setOnClickListener(this);
		((TextView)findViewById(R.id.top_bar_title)).setText(getString(R.string.register_title));
		mCodeEditText = (ClearEditText)findViewById(R.id.second_code);
		mSubmitCodeButton = (Button)findViewById(R.id.second_submit_btn);
		mGetCodeAgainText = (TextView)findViewById(R.id.second_get_code_again);
		mNumText = (TextView)findViewById(R.id.second_phone_num);
		mSecondWarningText = (TextView)findViewById(R.id.register_second_warning_text);
		mSubmitCodeButton.setOnClickListener(this);
		mGetCodeAgainText.setOnClickListener(this);
		//手机号加密
		mNumText.setText(getString(R.string.register_code_tips,Util.encryptPhoneNum(phoneNum)));
		
		// This must come after setOnClickListener above, because registering a click listener
		// makes a view clickable; calling spaceTimeGetCode first would have its
		// setClickable(false) undone, and the resend label could be tapped during the first
		// countdown.
		spaceTimeGetCode();
		
		// Submit starts disabled; the watcher below enables it once the field holds any text.
		mSubmitCodeButton.setEnabled(false);
		mSubmitCodeButton.setBackgroundResource(R.drawable.btn_ban_enable_bg);
		mCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Checks the raw length, so a code of only spaces enables the button; submitCode
				// then trims it and shows the not-null toast instead of sending.
				if(s.length()==0){
					mSubmitCodeButton.setEnabled(false);
					mSubmitCodeButton.setBackgroundResource(R.drawable.btn_ban_enable_bg);
				}else{
					mSubmitCodeButton.setEnabled(true);
					mSubmitCodeButton.setBackgroundResource(R.drawable.btn_enable_bg);
				}
			}
		});
	}
	
	/**
	 * 显示错误提示文字
	 * @param warningText
	 */
	private void showWarningText(String warningText) {
	  mSecondWarningText.setText(warningText);
	  mSecondWarningText.setVisibility(View.VISIBLE);

		// The hide runs through mHandler on the main thread after 3000 ms; each call schedules its
		// own hide.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSecondWarningText.setVisibility(View.GONE);				
			}
		}, 3*1000);
	}
	/**
	 * 设置验证码获取按钮隔一段时间后才可点击
	 */
	private void spaceTimeGetCode() {
		// The label stays unclickable until SpaceWaitThread sends its final what-1 message; each
		// call starts a separate thread.
		mGetCodeAgainText.setClickable(false);
		//开启一个线程
		new SpaceWaitThread(SPACE_TIME, mHandler).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_bar:
			finish();
			break;
		case R.id.second_submit_btn:
			submitCode();
			break;
		case R.id.second_get_code_again:
			againGetCode();
			break;
		default:
			break;
		}
		
	}
	
	private String getEditContent() {		
		return mCodeEditText.getText().toString().trim();
	}
	
	/**
	 * 验证验证码
	 */
	private void submitCode() {
		// The trimmed text is checked, so whitespace-only input never reaches the server.
		if(TextUtils.isEmpty(getEditContent())) {
			showToast(getString(R.string.register_code_not_null));
		}else {
			JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "onSuccess:" + response);
					// Any non-null success response counts as an accepted code; the body is not
					// inspected beyond logging.
					if(response!=null) {
						try {
							Intent intent = new Intent(RegisterSecondActivity.this, RegisterThirdActivity.class);
							intent.putExtra("register_second_phone_num", phoneNum);
							intent.putExtra("register_second_code", getEditContent());
							intent.putExtra("register_second_otype", oType);
							// FORWARD_RESULT passes this screen's result target on to
							// RegisterThirdActivity, so the result it sets goes past this screen,
							// which finishes right after starting it.
							intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.analyse_data_failed);
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Log.i(TAG, "onFailure1");
					showWarningText(getString(R.string.loading_server_failure));
				}
				
	          @Override
	          public void onFailure(Throwable e,JSONObject errorResponse) {
	            super.onFailure(e, errorResponse);
	            LogUtil.d(TAG, "onFailure:" + errorResponse);
	            Log.i(TAG, "onFailure2");
	            String msg = null;
	            try {
	              // Server error bodies are expected to carry a notice field; if it is missing,
	              // JSONException falls back to the generic server-failure text.
	              msg = errorResponse.getString("notice");
	            } catch (JSONException e1) {
	              e1.printStackTrace();
	              msg = getString(R.string.loading_server_failure);
	            }
	            showWarningText(msg);
	          }
			};
			getCode(phoneNum, responseHandler);
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(String phone, JsonHttpResponseHandler responseHandler) {
		// Posts the phone number, the device IMEI, checktype 3 and the trimmed field as
		// verificationcode to getverificationcode; submitCode uses this to have the typed code
		// checked.
		Bundle paramsBundle = new Bundle();
		paramsBundle.putString("msisdn", phone);
		paramsBundle.putString("imei", Constants.imei);
		paramsBundle.putString("checktype", "3");
		paramsBundle.putString("verificationcode", getEditContent());
		ResponseClient.post("getverificationcode", paramsBundle,false,responseHandler);
	}
	/**
	 * 重新获取验证码
	 */
	private void againGetCode() {
	  RegisterFirstActivity.getCode(phoneNum, new JsonHttpResponseHandler() {
	    @Override
	    public void onFailure(Throwable error, String content) {
	      showToast(R.string.loading_server_failure);
	      super.onFailure(error, content);
	    }
	    @Override
	    public void onSuccess(JSONObject response) {
	      LogUtil.d(TAG, "success");
	      try {
	          // A missing code field only shows a parse-failure toast; the countdown below still
	          // restarts.
	          code = response.getString("code");
	      } catch (Exception e) {
	        e.printStackTrace();
	        showToast(R.string.analyse_data_failed);
	      }

	      // The countdown restarts only on success; on either failure path the label keeps its
	      // clickable state, so the user can retry at once.
	      spaceTimeGetCode();
	      super.onSuccess(response);
	    }
	    @Override
	    public void onFailure(Throwable e, JSONObject errorResponse) {
	      super.onFailure(e, errorResponse);
	      String msg = null;
	      try {
	        msg = errorResponse.getString("notice");
	      } catch (JSONException e1) {
	        e1.printStackTrace();
	        msg = getString(R.string.loading_server_failure);
	      }
	      showWarningText(msg);
	    }

	    @Override
	    public void onStart() {
	      // Replaces the resend label while the request runs; the countdown labels overwrite it
	      // once spaceTimeGetCode starts again.
	      mGetCodeAgainText.setText(getString(R.string.register_get_code_working));
	      super.onStart();
	    }
	  });
	}

	/**
	 * 用于计算验证码重发间隔时间
	 */
	private class SpaceWaitThread extends Thread {
	  private int spaceTime;
	  private Handler handler;

	  public SpaceWaitThread(int spaceTime, Handler handler) {
	    this.spaceTime = spaceTime;
	    this.handler = handler;
	  }
	  public void run() {
	    super.run();
	    // This sends one tick per second, counting from spaceTime down to 1. With 60 the labels
	    // run from "60秒后可重发" to "1秒后可重发", and what 1 follows about 60 s after the start. An
	    // interrupt only skips that tick's sleep; the loop keeps going until the screen finishes.
	    for (int i = spaceTime; i > 0 && !isFinishing(); i--) {
	      //用msg传送数据给handle，handler更新主线程的UI
	      Message msg = Message.obtain();
	      msg.what = 0;
	      msg.obj = i + "秒后可重发";
	      handler.sendMessage(msg);
	      try {
	        Thread.sleep(1000); //线程睡眠一秒钟
	      } catch (InterruptedException e) {
	        e.printStackTrace();
	      }
	    }
	    // This message is still sent when the loop stops early because the activity is finishing,
	    // so the label is reset to the resend text and made clickable.
	    Message msg = Message.obtain();
	    msg.what = 1;
	    msg.obj = "重新发送";
	    handler.sendMessage(msg);
	  }
	}

}
