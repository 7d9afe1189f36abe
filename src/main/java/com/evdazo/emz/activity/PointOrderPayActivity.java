/*
 * Lets the user pay for a points order. It reads the order details from the launching intent,
 * shows the per-item points, the quantity and the total, and fetches the user's current point
 * balance from getintegral. The send-code button requests a verification code and starts a
 * WaitSendThread, which counts down through the shared handler before the button is enabled again.
 * Confirming checks the typed code against the stored code, then the loaded balance against the
 * total, and only then posts payorderbyintegral. A result of 1 reloads the personal info and opens
 * PointOrderPaySuccessActivity; finish() reports RESULT_OK whenever buySuccess is set.
 */
package com.evdazo.emz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.PointUserManager;
import com.evdazo.emz.modle.PointUser;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class PointOrderPayActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	private String TAG = PointOrderPayActivity.class.getSimpleName();
	private String pointOrderId, productName, productValue, phoneNumber;
	/**
	 * mCode holds the code field from the verification response and is compared in confirmPay;
	 * nowPoint is the balance text from the last successful balance fetch and stays empty until
	 * then, which blocks payment.
	 */
	private String mCode, nowPoint;
	private double totalPointPrice;	//购买所需的总积分数
	private JsonHttpResponseHandler pointResponseHandler,payResponseHandler;
	private Button btn_send_code;
	private TextView mTv_mypoint;
	private ImageView iv_refresh;
	private EditText mEt_code;
	private int buyNumber;
	/**
	 * Read only by finish(), to decide whether the caller receives RESULT_OK.
	 */
	private boolean buySuccess;
	/**
	 * Countdown length in seconds passed to WaitSendThread, which sleeps one second per step.
	 */
	private final int SEND_TIME_SPACE = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_order_pay);
		// Extras must be read before initWidget, which displays them and derives totalPointPrice
		// from them.
		getIntentParams();
		initWidget();
		getPoint(true);
		super.onCreate(savedInstanceState);
	}

	private void getIntentParams(){
		Intent intent = getIntent();
		pointOrderId = intent.getStringExtra("point_order_id");
		productName = intent.getStringExtra("point_product_name");
		// Defaults to 0 when the extra is absent, which makes the total 0.
		buyNumber = intent.getIntExtra("point_buy_count", 0);
		productValue = intent.getStringExtra("point_pay_value");
		// The phone comes from Constants, not the intent; if it is empty, getCode does nothing.
		phoneNumber = Constants.userMobile;
		
		LogUtil.e(TAG, "pointOrderId="+pointOrderId);
		LogUtil.e(TAG, "productName="+productName);
		LogUtil.e(TAG, "buyNumber="+buyNumber);
		LogUtil.e(TAG, "productValue="+productValue);
	}
	
	private void initWidget() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_head_title)).setText("积分订单支付");
		
		((TextView)findViewById(R.id.tv_phone)).setText(phoneNumber);
		mEt_code = (EditText)findViewById(R.id.et_code);
		btn_send_code = (Button)findViewById(R.id.btn_send_code);
		btn_send_code.setOnClickListener(this);
		
		TextView mTv_name = (TextView)findViewById(R.id.tv_name);
		TextView mTv_point = (TextView)findViewById(R.id.tv_point);
		TextView mTv_number = (TextView)findViewById(R.id.tv_number);
		TextView mTv_total = (TextView)findViewById(R.id.tv_total);
		mTv_mypoint = (TextView)findViewById(R.id.tv_mypoint);
		findViewById(R.id.btn_exchange).setOnClickListener(this);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh_point);
		iv_refresh.setOnClickListener(this);

		mTv_name.setText(productName);
		mTv_point.setText(productValue);
		mTv_number.setText(String.valueOf(buyNumber));
		// The total is computed only when a per-item value was passed; for example, 3 items at
		// "150" give 450.0.
		if (!TextUtils.isEmpty(productValue)) {
			double price = Double.parseDouble(productValue);
			totalPointPrice = buyNumber*price;
			mTv_total.setText(PriceUtil.getPriceString(totalPointPrice));
		}
	}
	
	/**
	 * 获取积分
	 */
	private void getPoint(final boolean isReadPointNow) {
		Bundle bundle = new Bundle();
		bundle.putString("msisdn", Constants.userMobile);
		bundle.putString("imei", Constants.imei);
		bundle.putString("version", versionName);
		bundle.putString("source", "3");
		bundle.putString("customerid", Constants.userId);
		bundle.putBoolean("isreadtime", isReadPointNow);

		// Only one balance request is kept in flight: a pending one is cancelled before the new
		// handler replaces it, and onFinish clears the field.
		if (pointResponseHandler != null) {
			pointResponseHandler.cancel();
		}
		pointResponseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				ViewUtil.showRoatationView(iv_refresh, PointOrderPayActivity.this);
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.e(TAG, "success Point:" + response);
				PointUserManager pointManager = new PointUserManager();
				PointUserManager.Result result = pointManager
						.parseJSON(response);
				// A null result means the response could not be parsed; the balance view is
				// hidden, but nowPoint keeps any earlier value.
				if (result == null) {
					showToast(R.string.analyse_data_failed);
					mTv_mypoint.setVisibility(View.INVISIBLE);
				} else {
					if (result.isSucceed()) {
						PointUser poUser = result.getPointUser();
						nowPoint = poUser.getPoint();
						mTv_mypoint.setText(nowPoint);
						mTv_mypoint.setVisibility(View.VISIBLE);
					} else {
						mTv_mypoint.setVisibility(View.INVISIBLE);
						showMsg(result.getNotice());
					}
				}
				super.onSuccess(response);
			}

			@Override
			public void onFinish() {
				LogUtil.e(TAG, "finish");
				// Stops the rotation started in onStart, whether the request succeeded or failed.
				iv_refresh.clearAnimation();
				pointResponseHandler = null;
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failures only change the label text; nowPoint is left as it was.
				mTv_mypoint.setText(getString(R.string.point_now_get_failure));
				super.onFailure(error, content);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				mTv_mypoint
						.setText(getString(R.string.point_now_get_failure));
				super.onFailure(e, errorResponse);
			}
		};
		ResponseClient.post("getintegral", bundle, false, pointResponseHandler);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code://验证码
			getCode();
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_exchange://确认支付
			confirmPay();
			break;
		case R.id.iv_refresh_point://刷新积分
			getPoint(true);
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The button is disabled first and is enabled again only by the CAN_SEND message at the
		// end of the countdown, so the countdown runs even if the request fails.
		if (!TextUtils.isEmpty(phoneNumber)) {
			btn_send_code.setClickable(false);
			new Thread(new WaitSendThread(SEND_TIME_SPACE, handler)).start();
			Bundle bundle = new Bundle();
			bundle.putString("msisdn", phoneNumber);
			bundle.putString("imei", Constants.imei);
			bundle.putString("checktype", "1");
			ResponseClient.post("getverificationcode", bundle, false, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					showLoading(R.string.getting_validate_code);
					super.onStart();
				}
				@Override
				public void onSuccess(JSONObject response) {
					showMsg(R.string.register_send_success_content);
					try {
						// Kept for confirmPay, which compares it with the MD5 of the entered code;
						// a response without this field leaves mCode unchanged.
						mCode = response.getString("code");
					} catch (JSONException e) {
						e.printStackTrace();
						showToast(R.string.analyse_data_failed);
					}
					super.onSuccess(response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					String notice;
					try {
						// The server's notice text is preferred, and a missing field falls back to
						// the generic server-failure message.
						notice = errorResponse.getString("notice");
					} catch (JSONException e1) {
						notice = getString(R.string.loading_server_failure);
					}
					showMsg(notice);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					showMsg(R.string.loading_server_failure);
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					hideLoading();
					super.onFinish();
				}
			});
		}
	}
	
	/**
	 * 获取验证码输入内容
	 */
	public String getEditContent() {
		return mEt_code.getText().toString().trim();
	}
	
	/**
	 * 确认支付
	 */
	public void confirmPay() {
		// Checks run in order: code entered, code matches, balance loaded, balance sufficient,
		// order id present. The first check that fails shows a message and stops.
		if (TextUtils.isEmpty(getEditContent())) {
			mEt_code.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			showToast(R.string.point_pay_after_getcode);
		} else {
			// Case is ignored when comparing the hash; if no code has been received, mCode is
			// null, equalsIgnoreCase returns false and the mismatch message is shown.
			if (!StringUtil.toMD5(getEditContent()).equalsIgnoreCase(mCode)) {
				showMsg(R.string.input_sendmsg_mistake);
			} else if(TextUtils.isEmpty(nowPoint)){
				showMsg(R.string.point_please_get_now);
			} else {
				if(!TextUtils.isEmpty(nowPoint)){
					double mPoint = Double.parseDouble(nowPoint);
					// Example: a total of 450.0 against a balance of "400" stops here with the
					// insufficient-points message; a total exactly equal to the balance is
					// allowed.
					if(totalPointPrice>mPoint){
						showMsg(R.string.point_now_is_poor);
						return;
					}
				}
				
				if(TextUtils.isEmpty(pointOrderId)){
					showMsg("您的订单号为空,请重新下单");
				} else {
					buySuccess = true;
					Bundle bundle = new Bundle();
					bundle.putString("customerid", Constants.userId);
					bundle.putString("msisdn", Constants.userMobile);
					bundle.putString("ordereid", pointOrderId);
					// The typed code itself, not its hash, is sent together with the order id.
					bundle.putString("verificationcode", getEditContent());
					
					// Same single-request pattern as the balance fetch: any pending payment
					// request is cancelled before a new one is posted.
					if (payResponseHandler != null) {
						payResponseHandler.cancel();
					}
					payResponseHandler = new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							showLoading(R.string.point_pay_confirm);
							super.onStart();
						}

						@Override
						public void onSuccess(JSONObject response) {
							LogUtil.e(TAG, "success:" + response);
							buySuccess = true;
							try {
								int result = response.getInt("result");
								String notice = response.getString("notice");
								// Only result 1 counts as paid; any other value shows the server's
								// notice and stays on this page.
								if (result == 1) {
									// User info is reloaded before leaving for the success page.
									PersonalNewActivity.reloadUserInfo(PointOrderPayActivity.this,true);
									toSuccessPayPage();
								} else {
									showMsg(notice);
								}

							} catch (JSONException e) {
								showMsg(R.string.point_pay_failure);
								e.printStackTrace();
							}
							super.onSuccess(response);
						}

						@Override
						public void onFinish() {
							LogUtil.e(TAG, "finish");
							hideLoading();
							payResponseHandler = null;
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							LogUtil.e(TAG, "errorResponse:" + errorResponse);
							try {
								showMsg(errorResponse.getString("notice"));
							} catch (JSONException e1) {
								showMsg(R.string.point_pay_failure);
							}
							super.onFailure(e, errorResponse);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							LogUtil.e(TAG, "failure:" + content);
							showMsg(R.string.loading_server_failure);
							super.onFailure(error, content);
						}
					};
					ResponseClient.post("payorderbyintegral", bundle, false, payResponseHandler);
				}
			}
			
		}
	}
	
	/**
	 * 跳转到支付成功的页面
	 */
	protected void toSuccessPayPage() {
		buySuccess = true;
		// These extra keys must match the ones PointOrderPaySuccessActivity reads; the buy count
		// decides where that page navigates next.
		Intent intent = new Intent(this,PointOrderPaySuccessActivity.class);
		intent.putExtra("point_pay_name", productName);
		intent.putExtra("point_pay_status", "积分支付");
		intent.putExtra("point_pay_order_id",pointOrderId);
		intent.putExtra("point_pay_buy_count",buyNumber);
		startActivity(intent);
		// Goes through the overridden finish, so the caller receives RESULT_OK.
		finish();
	}
	
	/**
	 * Message codes shared by WaitSendThread and handler: SEND_SUCCESS carries the countdown
	 * label, and CAN_SEND carries the resend label and re-enables the button.
	 */
	private  final int SEND_SUCCESS = 0;
	private  final int CAN_SEND = 1;
	
	/**
	 * Runs on the main thread, so the button is only touched here; the worker thread only posts
	 * text.
	 */
	@SuppressLint("HandlerLeak") public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				String timeString = (String) msg.obj;
				btn_send_code.setText(timeString);
				break;
			case CAN_SEND:
				String resendText = (String) msg.obj;
				btn_send_code.setText(resendText);
				btn_send_code.setClickable(true);
				break;
			default:
				super.handleMessage(msg);
			}
		} 
	};
	
	public class WaitSendThread implements Runnable{
		private  Handler mHandler;
		private  int sendSpace;
		
		public  WaitSendThread(int space,Handler handler){ 
			sendSpace = space;
			mHandler = handler;
		} 
		@Override
		public void run() {
			// Posts one label per second from sendSpace down to 1, so 60 gives labels 60 through
			// 1; the loop stops early once the activity is finishing.
			for(int i = sendSpace;i > 0 && !isFinishing();i--){
				try {
					Message msg  = Message.obtain();
					msg.what = SEND_SUCCESS;
					msg.obj = i+"秒后可重发";
					mHandler.sendMessage(msg);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Sent after the loop however it ended, so the button always becomes clickable again.
			Message msg  =  Message.obtain();
			msg.obj = "重新发送";
			msg.what = CAN_SEND;
			mHandler.sendMessage(msg);
		}
		
	}
	
	@Override
	public void finish() {
		// Without buySuccess, the caller gets the default result.
		if(buySuccess){
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}
	
}
