/*
 * Confirms a finished purchase by showing the product name, order status and order id from the
 * intent together with a fixed service phone number. The finish button opens the group-purchase
 * list when more than one item was bought and otherwise the detail page for this order, then
 * closes this screen.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;

public class OrderBuySucceedActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = OrderBuySucceedActivity.class.getSimpleName();
	
	private String mName;
	private String mStatus;
	private String mOrderId;
	private int mQuantity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_buy_succeed);
		super.onCreate(savedInstanceState);
		
		tbSetBarTitleText(getString(R.string.order_buy_succeed_title));
		
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mStatus = intent.getStringExtra("status");
		mOrderId = intent.getStringExtra("order_id");
		// Defaults to 0 when the extra is missing, which leads to the order-detail branch.
		mQuantity = intent.getIntExtra("quantity", 0);

		LogUtil.d(TAG, "mName:" + mName);
		LogUtil.d(TAG, "mStatus:" + mStatus);
		LogUtil.d(TAG, "mOrderId:" + mOrderId);
		
		TextView nameTextView = (TextView) findViewById(R.id.name);
		nameTextView.setText(mName);
		
		TextView statusTextView = (TextView) findViewById(R.id.status);
		statusTextView.setText(mStatus);
		
		TextView orderIdTextView = (TextView) findViewById(R.id.order_id);
		orderIdTextView.setText(mOrderId);
		
		TextView servicePhoneTextView = (TextView) findViewById(R.id.service_phone);
		servicePhoneTextView.setText("12580");
		
		View finishButton = findViewById(R.id.finish_button);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_button:
			// For example, quantity 2 opens the group-purchase list, while 1 or 0 opens the detail
			// of this order by its id.
			if(mQuantity > 1) {
				Intent intent = new Intent (this, MyGroupPurchaseHomeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent (this, OrderDetailActivity.class);
				intent.putExtra("order_id", mOrderId);
				startActivity(intent);
			}
			// Closing this screen keeps Back from returning to the confirmation.
			finish();
			break;
		}
	}
}
