/*
 * Lets the user pick a quantity for a product bought with points, shows the running point total,
 * and submits the order to the "createorderuseintegral" endpoint. Product details arrive as intent
 * extras, read once in onCreate. The minus and plus buttons change productCount and call setPoint
 * to redraw the unit value, count and total. Submitting is refused unless Util.isHaiNanMobile
 * returns true. A successful reply opens PointOrderPayActivity with the new order id and reloads
 * the user's info.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.modle.CreateOrderUsePointBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PointOrderCommitActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = PointOrderCommitActivity.class.getSimpleName();
	
	private JsonHttpResponseHandler responseHandler;
	
	private TextView mTv_unitPoint, mTv_num, mTv_totalPoint;
	
	/**
	 * These are filled from the intent in getIntentParams, and productCount is the only one the
	 * screen changes afterwards.
	 */
	private int productId, productCount;
	private String productName, pointValue, bindPhoneNumber;
	private boolean isSupportPoint, isRefund, isRefundExpired;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_order_commit);
		
		getIntentParams();
		initWidget();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Missing extras fall back to product id 0, count 1, point payment supported, and both refund
	 * options unsupported; the phone number comes from Constants, not from the intent.
	 */
	private void getIntentParams() {
		Intent intent = this.getIntent();
		productId = intent.getIntExtra("point_product_id", 0);
		productName = intent.getStringExtra("point_product_name");
		productCount = intent.getIntExtra("point_product_count", 1);
		pointValue = intent.getStringExtra("point_value");
		isSupportPoint = intent.getBooleanExtra("point_issupport", true);
		isRefund = intent.getBooleanExtra("point_refund", false);
		isRefundExpired = intent.getBooleanExtra("point_refund_expired", false);
		bindPhoneNumber = Constants.userMobile;
	}
	
	private void initWidget() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("积分订单");
		
		ImageView mIv_pointpay = (ImageView) findViewById(R.id.iv_ic_pointpay);
		TextView mTv_name = (TextView) findViewById(R.id.tv_name);
		
		mTv_unitPoint = (TextView) findViewById(R.id.tv_point);
		mTv_num = (TextView) findViewById(R.id.tv_point_num);
		mTv_totalPoint = (TextView) findViewById(R.id.tv_total_point_value);
		TextView mTv_phone = (TextView) findViewById(R.id.tv_phone);
		
		findViewById(R.id.btn_point_reduce).setOnClickListener(this);
		findViewById(R.id.btn_point_add).setOnClickListener(this);
		
		ImageView mIv_7days = (ImageView) findViewById(R.id.iv_7days);
		ImageView mIv_expired = (ImageView) findViewById(R.id.iv_expired);
		TextView mTv_7days = (TextView) findViewById(R.id.tv_7days);
		TextView mTv_expired = (TextView) findViewById(R.id.tv_expired);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		mTv_name.setText(!TextUtils.isEmpty(productName) ? productName : "");
		if(isSupportPoint) {
			mIv_pointpay.setSelected(true);
		}
		// Refund options the product lacks are shown disabled, with a not-supported text replacing
		// the layout's default.
		if(!isRefund) {
			mIv_7days.setEnabled(false);
			mTv_7days.setText(getString(R.string.not_support_refund_7_days));
		}
		if(!isRefundExpired) {
			mIv_expired.setEnabled(false);
			mTv_expired.setText(getString(R.string.not_support_refund_expired));
		}
		mTv_phone.setText(bindPhoneNumber);
		setPoint();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		case R.id.btn_point_reduce: // 减
			// This button never takes the count below 1; the add button below has no upper limit.
			if(productCount > 1) {
				productCount = productCount -1;
			}
			setPoint();
			break;
		
		case R.id.btn_point_add:   // 加
			productCount = productCount + 1;
			setPoint();
			break;
		
		case R.id.btn_ok:   // 提交订单
			orderCommit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The total is productCount times the unit point value, formatted by PriceUtil; for example, a
	 * value of "25" with a count of 3 gives 75.0 before formatting. With no point value nothing is
	 * redrawn, not even the count.
	 */
	public void setPoint() {
		if (!TextUtils.isEmpty(pointValue)) {
			double pointQuanty = Double.parseDouble(pointValue);
			mTv_unitPoint.setText(pointValue);;
			mTv_num.setText(String.valueOf(productCount));
			String totalPrice = PriceUtil.getPriceString(productCount * pointQuanty);
			mTv_totalPoint.setText(totalPrice);
		}
	}
	
	private void orderCommit() {
		// When this check fails, a message is shown and no request is sent.
		if (!Util.isHaiNanMobile(this)) {
			showMsg(R.string.point_pay_isnot_for_you);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("customerid", Constants.userId);
			bundle.putInt("productid", productId);
			bundle.putInt("count", productCount);
			bundle.putString("msisdn", bindPhoneNumber);
			
			// Any earlier submit still in flight is cancelled, so only the newest handler reports
			// back.
			if(responseHandler != null) 
				responseHandler.cancel();
			responseHandler = new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					showLoading(R.string.order_commiting_order);
					super.onStart();
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.e(TAG, "orderpoint:" + response);
					try {
						CreateOrderUsePointBean order = new CreateOrderUsePointBean(response);
						// On success the pay screen opens and the user info is reloaded; any
						// exception while building or handling the order shows a toast instead.
						if(order.isSucceed()) {
							success2PayPointBuy(order);
							PersonalNewActivity.reloadUserInfo(PointOrderCommitActivity.this, false);
						} else {
							showMsg(order.getNotice());
						}
					} catch (Exception e) {
						showToast(R.string.analyse_data_failed);
					}
					super.onSuccess(response);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					try {
						// The server's notice field is shown, and a body without that field falls
						// back to the generic failure text.
						showMsg(errorResponse.getString("notice"));
						LogUtil.e(TAG, "errNotice:" + errorResponse.getString("notice"));
					} catch (JSONException e1) {
						showMsg(R.string.loading_server_failure);
						e1.printStackTrace();
					}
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
					// Clearing the handler keeps the next submit from cancelling a request that
					// has already finished.
					responseHandler = null;
					super.onFinish();
				}
			};
			ResponseClient.post("createorderuseintegral", bundle, false, responseHandler);
		}
	}
	
	/**
	 * Passes the order id, product name, chosen count and unit point value, not the total, to
	 * PointOrderPayActivity; a null bean only shows a resubmit message.
	 */
	protected void success2PayPointBuy(CreateOrderUsePointBean bean) {
		if(bean == null) {
			showMsg("订单提交失败,请重新提交吧");
		} else {
			Intent payPointBuy = new Intent(this, PointOrderPayActivity.class);
			payPointBuy.putExtra("point_order_id", bean.getOrderPointId());
			payPointBuy.putExtra("point_product_name", productName);
			payPointBuy.putExtra("point_buy_count", productCount);
			payPointBuy.putExtra("point_pay_value", pointValue);
			startActivity(payPointBuy);
		}
	}
}
