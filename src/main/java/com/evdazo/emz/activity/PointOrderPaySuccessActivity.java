/*
 * Shows the confirmation after a points payment, filling in the product name, payment status and
 * order number from the extras that PointOrderPayActivity sends. Back just closes the page. The
 * next button opens the group-purchase list when more than one item was bought, otherwise the
 * detail page for this order id, and then closes this page.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.R;

public class PointOrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private String proName,proStatus,orderId;
	private int buyNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_pay_success);
		getIntentData();
		initView();
		super.onCreate(savedInstanceState);
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		proName = intent.getStringExtra("point_pay_name");
		proStatus = intent.getStringExtra("point_pay_status");
		orderId = intent.getStringExtra("point_pay_order_id");
		// Defaults to 0 when absent, which sends checkDetailOrder to the order-detail branch.
		buyNumber = intent.getIntExtra("point_pay_buy_count",0);
	}
	
	private void initView(){
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_head_title)).setText(getString(R.string.order_buy_succeed_title));
		((TextView)findViewById(R.id.tv_order_server_phone)).setText("12580");
		
		((TextView)findViewById(R.id.tv_order_productname)).setText(proName);
		((TextView)findViewById(R.id.tv_order_productstatus)).setText(proStatus);
		((TextView)findViewById(R.id.tv_order_no)).setText(orderId);
		
		findViewById(R.id.btn_next_buy).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_next_buy:
			checkDetailOrder();
			break;
		}
	}
	
	private void checkDetailOrder(){
		if(buyNumber>1){
			Intent intent = new Intent(this,MyGroupPurchaseHomeActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,OrderDetailActivity.class);
			intent.putExtra("order_id", orderId);
			startActivity(intent);
		}
		// Closing after either branch keeps this page off the back stack.
		finish();
	}

}
