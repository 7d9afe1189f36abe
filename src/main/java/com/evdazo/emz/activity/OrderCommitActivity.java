/*
 * Shows an order confirmation screen, lets the user change the quantity and the bound phone
 * number, then creates the order on the server. Product data normally arrives as intent extras;
 * when the intent asks for it, the content stays hidden until a product detail request fills in
 * the name, prices and refund flags. The quantity buttons recompute the point and price totals
 * from the current fields. A successful create call returns the order id to the caller, opens
 * either the payment screen or the offline success screen depending on the pay mode, and closes
 * this screen.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ProductDetailManager;
import com.evdazo.emz.modle.CreateOrderBean;
import com.evdazo.emz.modle.ProductDetailBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommitActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code that lets onActivityResult recognise the return from BindMobileActivity.
	 */
	private final int REQUESTCODE_FOR_SET_BIND_NEW_BUMBER = 1;

	private String TAG = OrderCommitActivity.class.getSimpleName();

	private String mName;

	private int mProductId;
	/**
	 * Starts at the intent value, default 1; the reduce button never takes it below 1.
	 */
	private int mQuantiy;
	private String mBindPhoneNumber;
	
	/**
	 * Only one of the two prices is used at a time, chosen by mPayOnline both for display and for
	 * what is passed on after commit.
	 */
	private double mPriceOnline;
	private double mPriceOffline;

	private TextView mUnitPriceTextView;
	private TextView mQuantiyTextView;
	private TextView mTotalPriceTextView;
	private TextView mUnityPointTextView;
	private TextView mTotalPointTextView;
	private TextView mBindMobileTextView;

	private View mUnityPointLayout;
	private View mTotalPointLayout;

	private JsonHttpResponseHandler responseHandler;
	private PreferencesManager manager;

	private boolean mSupportRefundBeforeExpired;
	private boolean mSupportRefundAfterExpired;
	/**
	 * When true, the views are wired only after the product detail request succeeds, so the price
	 * and point text views stay null until then.
	 */
	private boolean mNeedLoadProductDetail;
	
	/**
	 * Selects the displayed unit price and, after a successful commit, whether the payment screen
	 * or the offline success screen opens.
	 */
	private boolean mPayOnline = true;
	private String phoneFeeValue;
	private boolean isSupportPointBuy;
	private boolean isSupportPhoneFeePay;
	private boolean isSupportMobileWalletPay;
	/**
	 * Kept as the raw string from the intent; it is parsed to a float only when totals are
	 * computed.
	 */
	private String mUnityPoint;

	private TextView mBindPhoneNumberTextView;

	private View mContentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_commit);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.order_commit_title));
		getIntentData();
		manager = new PreferencesManager(this);
		// Initial number comes from Constants; after a rebinding it is re-read from preferences in
		// onActivityResult.
		mBindPhoneNumber = Constants.userMobile;
		mContentLayout = findViewById(R.id.content_layout);
		if (mNeedLoadProductDetail) {
			mContentLayout.setVisibility(View.GONE);
			loadProductDetail();
		} else {
			initView();
		}
	}

	/**
	 * Missing extras fall back to defaults: quantity 1, online payment, prices 0, and every
	 * support or refund flag false.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mNeedLoadProductDetail = intent.getBooleanExtra(
				"need_load_product_detail", false);
		mProductId = intent.getIntExtra("product_id", 0);
		mPayOnline = intent.getBooleanExtra("pay_online", true);
		mQuantiy = intent.getIntExtra("quantiy", 1);
		mName = intent.getStringExtra("name");
		mPriceOnline = intent.getDoubleExtra("price_online", 0d);
		mPriceOffline = intent.getDoubleExtra("price_offline", 0d);
		mSupportRefundBeforeExpired = intent.getBooleanExtra(
				"refund_before_expired", false);
		mSupportRefundAfterExpired = intent.getBooleanExtra(
				"refund_after_expired", false);
		mUnityPoint = intent.getStringExtra("point_value");
		isSupportPointBuy = intent.getBooleanExtra("point_issupport", false);
		isSupportPhoneFeePay = intent.getBooleanExtra("phone_fee_pay_issupport",
				false);
		phoneFeeValue = intent.getStringExtra("phone_fee_value");
		isSupportMobileWalletPay = intent.getBooleanExtra("mobile_wallet_pay_issupport",
				false);
		LogUtil.d(TAG, "mName:" + mName);
		LogUtil.d(TAG, "mProductId:" + mProductId);
		LogUtil.d(TAG, "mQuantiy:" + mQuantiy);
		LogUtil.d(TAG, "mPriceOnline:" + mPriceOnline);
		LogUtil.d(TAG, "mPriceOffline:" + mPriceOffline);
		LogUtil.d(TAG, "mUnityPoint:" + mUnityPoint);
		LogUtil.d(TAG, "isSupportPointBuy:" + isSupportPointBuy);
		LogUtil.d(TAG, "isSupportPhoneFeePay:" + isSupportPhoneFeePay);
		LogUtil.d(TAG, "isSupportMobileWalletPay:" + isSupportMobileWalletPay);
		LogUtil.d(TAG, "phoneFeeValue:" + phoneFeeValue);
		LogUtil.d(TAG, "mSupportRefundBeforeExpired:"
				+ mSupportRefundBeforeExpired);
		LogUtil.d(TAG, "mSupportRefundAfterExpired:"
				+ mSupportRefundAfterExpired);
	}

	/**
	 * Must run before either set method, because those write to the text views found here; the
	 * click listeners are also registered only here.
	 */
	private void initView() {
		((TextView) findViewById(R.id.name_text_view)).setText(mName);
		mUnitPriceTextView = (TextView) findViewById(R.id.unit_price_text_view);
		mQuantiyTextView = (TextView) findViewById(R.id.quantiy_text_view);
		mTotalPriceTextView = (TextView) findViewById(R.id.total_price_text_view);
		mUnityPointLayout = findViewById(R.id.unity_point_layout);
		mUnityPointTextView = (TextView) findViewById(R.id.unity_point_text_view);
		mTotalPointLayout = findViewById(R.id.total_point_layout);
		mTotalPointTextView = (TextView) findViewById(R.id.total_point_text_view);
		mBindMobileTextView = (TextView) findViewById(R.id.bind_mobile_text_view);
		mBindMobileTextView.setOnClickListener(this);

		// Without point purchase support, both point rows are hidden and the point text views are
		// never written.
		if (!isSupportPointBuy) {
			mUnityPointLayout.setVisibility(View.GONE);
			mTotalPointLayout.setVisibility(View.GONE);
		}

		// A product without refund support gets the "not supported" text and a disabled checkbox;
		// the same pattern follows for refunds after expiry.
		if (!mSupportRefundBeforeExpired) {
			((TextView) findViewById(R.id.unsubscribe_7_days_text_view))
					.setText(getString(R.string.not_support_refund_7_days));
			findViewById(R.id.before_expired_checkbox).setEnabled(false);
		}

		if (!mSupportRefundAfterExpired) {
			((TextView) findViewById(R.id.unsubscribe_expired_text_view))
					.setText(getString(R.string.not_support_refund_expired));
			findViewById(R.id.after_expired_checkbox).setEnabled(false);
		}

		mBindPhoneNumberTextView = (TextView) findViewById(R.id.mobile_text_view);
		// The number is displayed through Util.encryptPhoneNum, while the raw value is kept in
		// mBindPhoneNumber for the request.
		mBindPhoneNumberTextView.setText(Util
				.encryptPhoneNum(mBindPhoneNumber));

		findViewById(R.id.quantiy_reduce).setOnClickListener(this);
		findViewById(R.id.quantiy_add).setOnClickListener(this);
		findViewById(R.id.buy_this_goods).setOnClickListener(this);

		// Both methods write the quantity text, so the view shows the same value whichever one
		// runs last.
		setPointAndTotalPointAndQuantiy();
		setPriceAndTotalPriceAndQuantiy();
	}

	private void setPriceAndTotalPriceAndQuantiy() {
		// Example: quantity 3 at an online price of 12.5 gives a total of 37.5, formatted by
		// PriceUtil with a yuan sign in front.
		double price = mPayOnline ? mPriceOnline : mPriceOffline;
		mUnitPriceTextView.setText("￥"+PriceUtil.getPriceString(price));
		mTotalPriceTextView.setText("￥"+PriceUtil.getPriceString(mQuantiy * price));
		mQuantiyTextView.setText(String.valueOf(mQuantiy));
	}

	private void setPointAndTotalPointAndQuantiy() {
		// A null or empty point string counts as 0; any other string goes to Float.parseFloat,
		// which throws NumberFormatException if it is not numeric.
		float unitPoint = 0;
		if (!TextUtils.isEmpty(mUnityPoint)) {
			unitPoint = Float.parseFloat(mUnityPoint);
		}
		if (isSupportPointBuy) {
			mUnityPointTextView.setText(mUnityPoint);
			// Example: a point value of "20" and quantity 2 gives 40.0, formatted with the same
			// helper as prices.
			mTotalPointTextView.setText(PriceUtil.getPriceString(mQuantiy * unitPoint));
			mQuantiyTextView.setText(String.valueOf(mQuantiy));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quantiy_reduce:
			// Quantity stays at 1 at the lowest, but the totals are still redrawn.
			if (mQuantiy > 1) {
				mQuantiy--;
			}
			setPointAndTotalPointAndQuantiy();
			setPriceAndTotalPriceAndQuantiy();
			break;
		case R.id.quantiy_add:
			mQuantiy++;
			setPointAndTotalPointAndQuantiy();
			setPriceAndTotalPriceAndQuantiy();
			break;
		case R.id.buy_this_goods:
			commitOrder();
			break;
		case R.id.bind_mobile_text_view:
			// The current number goes to BindMobileActivity; the new one is read back in
			// onActivityResult rather than from the returned intent.
			Intent intent = new Intent(this, BindMobileActivity.class);
			intent.putExtra("update_bind_phone_number", mBindPhoneNumber);
			startActivityForResult(intent, REQUESTCODE_FOR_SET_BIND_NEW_BUMBER);

			break;
		}
	}

	/**
	 * The request carries the user id, pay mode, product id, quantity and bound number, all read
	 * at the time of the tap.
	 */
	private void commitOrder() {
		Bundle bundle = new Bundle();
		bundle.putString("customerid", Constants.userId);
		bundle.putBoolean("isonline", mPayOnline);
		bundle.putInt("productid", mProductId);
		bundle.putInt("count", mQuantiy);
		bundle.putString("msisdn", mBindPhoneNumber);

		// Any handler left from an earlier tap is cancelled before a new request is posted, so a
		// repeated buy tap does not leave two handlers active.
		if (responseHandler != null) {
			responseHandler.cancel();
		}
		responseHandler = new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				LogUtil.d(TAG, "onSuccess:" + response);
				super.onSuccess(statusCode, response);
				try {
					CreateOrderBean createOrderBean = new CreateOrderBean(
							response);
					// A successful create first refreshes the user info, then returns the order id
					// to the caller as a number, while the follow-on screens receive it as a
					// String.
					if (createOrderBean.isSucceed()) {
						PersonalNewActivity.reloadUserInfo(OrderCommitActivity.this, false);
						Intent intent = new Intent();
						intent.putExtra("order_id", createOrderBean.getOrderId());
						setResult(RESULT_OK, intent);
						if (mPayOnline) {
							Intent payIntent = new Intent(
									OrderCommitActivity.this,
									OrderPayActivity.class);
							payIntent.putExtra("order_id",
									String.valueOf(createOrderBean.getOrderId()));
							payIntent.putExtra("name", mName);
							payIntent.putExtra("quantity", mQuantiy);
							payIntent.putExtra("unit_price", mPriceOnline);
							payIntent.putExtra("is_support_point", isSupportPointBuy);
							payIntent.putExtra("is_support_mobile_wallet", isSupportMobileWalletPay);
							payIntent.putExtra("unit_point", mUnityPoint);
							payIntent.putExtra("is_support_phonefee_pay", isSupportPhoneFeePay);
							payIntent.putExtra("phonefee_pay_value", phoneFeeValue);
							startActivity(payIntent);
						} else {
							Intent buySucceedIntent = new Intent(
									OrderCommitActivity.this,
									OrderBuySucceedActivity.class);
							buySucceedIntent.putExtra("name", mName);
							buySucceedIntent.putExtra("status", getString(R.string.order_pay_offline));
							buySucceedIntent.putExtra("order_id",
									String.valueOf(createOrderBean.getOrderId()));
							buySucceedIntent.putExtra("quantity", mQuantiy);
							startActivity(buySucceedIntent);
						}
						// Both branches close this screen once the next one has started, so the
						// confirmation page is not left on the back stack.
						finish();
							
					} else {
						// The server refused the order; its notice text is shown and the screen
						// stays open for another try.
						showMsg(createOrderBean.getNotice());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg(R.string.analyse_data_failed);
				}
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				LogUtil.d(TAG, "onFailure:" + errorResponse);
				// The server's notice is preferred; the generic failure text is used only when the
				// error body has no "notice" key.
				String notice = errorResponse.optString("notice",
						getString(R.string.loading_server_failure));
				showMsg(notice);
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoading(R.string.order_commiting_order);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.d(TAG, "onFailure:" + content);
				showToast(R.string.loading_server_failure);
			}
		};
		ResponseClient.post("createorder", bundle, false, responseHandler);
	}

	/**
	 * Requests the product by id together with the device's latest location, then fills the fields
	 * that the intent could not supply.
	 */
	private void loadProductDetail() {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("productid", mProductId);
			// The coordinates come from the App instance at the time of the call, not from a new
			// location fix.
			Location location = ((App) getApplication()).getLatestLocation();
			jObj.put("latitude", location.getLatitude());
			jObj.put("longitude", location.getLongitude());
			ResponseClient.post("getproductdetail", jObj,
					false, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							
							LogUtil.d(TAG, "onSuccess:" + response);
							
							ProductDetailManager infoManager = new ProductDetailManager();
							ProductDetailManager.Result result = infoManager
									.parseJson(response);
							// A null result means the response could not be parsed; a non-null one
							// may still be a server refusal, handled below.
							if (result == null) {
								showMsg(getString(R.string.analyse_data_failed));
							} else {
								if (result.isSucceed()) {
									ProductDetailBean productDetail = result
											.getProductDetail();
									
									// Only the name, prices and refund flags are replaced; the
									// quantity, pay mode, point, phone fee and wallet values still
									// come from the intent.
									mName = productDetail.getProductName();
									mPriceOnline = productDetail.getOnlinePrice();
									mPriceOffline = productDetail.getOfflinePrice();
									mSupportRefundBeforeExpired = productDetail
											.isRefund();
									mSupportRefundAfterExpired = productDetail
											.isExpiredRefund();
									// Views are wired and totals drawn first, and only then is the
									// hidden content shown.
									initView();
									mContentLayout.setVisibility(View.VISIBLE);
								} else {
									showMsg(result.getNotice());
								}
							}
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							LogUtil.d(TAG, "onFailure:" + errorResponse);
							showMsg(getString(R.string.loading_server_failure));
						}

						@Override
						public void onStart() {
							super.onStart();
							showLoading(getString(R.string.loading_please_wait));
						}

						@Override
						public void onFinish() {
							super.onFinish();
							hideLoading();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showMsg(getString(R.string.loading_server_failure));
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored entirely, and in that case the superclass is not
		// called either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_FOR_SET_BIND_NEW_BUMBER:
				// The new number is read from preferences with an empty default, so an unset value
				// shows and is sent as an empty string.
				mBindPhoneNumber = manager.getUserMobile("");
				mBindPhoneNumberTextView.setText(Util.encryptPhoneNum(mBindPhoneNumber));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
}
