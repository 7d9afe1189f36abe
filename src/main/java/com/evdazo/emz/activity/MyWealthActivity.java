/*
 * Shows the user's gold, silver and copper amounts, taken from a MyWealthBean passed in the
 * "MyWealth" intent extra. The right title-bar button opens the income and expense detail tabs.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.MyWealthBean;

/**
 * 我的财富页面
 * 
 */
public class MyWealthActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvGold;
	private TextView tvSilver;
	private TextView tvCopper;

	private MyWealthBean myWealth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mywealth);
		super.onCreate(savedInstanceState);
		initWidget();
		initUIResource();
	}

	private void initWidget() {
		tbShowButtonRight(true);
		tbGetButtonRight().setText("收支明细");
		tvGold = (TextView) findViewById(R.id.textView_gold_amount);
		tvSilver = (TextView) findViewById(R.id.textView_silver_amount);
		tvCopper = (TextView) findViewById(R.id.textView_copper_amount);

		initOnclick();
	}

	private void initOnclick() {
		tbGetButtonRight().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_button_right:
			Intent intent = new Intent(this, MyWealthDetailHomeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 界面初始化
	 */
	private void initUIResource() {
		try {
			tbSetBarTitleText("我的财富币");
			// If the extra is missing, the labels keep their layout text. An exception while
			// reading it is only printed.
			myWealth = (MyWealthBean) getIntent().getSerializableExtra("MyWealth");
			if (myWealth != null) {
				setMyWealth(myWealth);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置我的财富参数
	 * 
	 * @param myWealth
	 */
	private void setMyWealth(MyWealthBean myWealth) {
		try {
			// Each label is the coin name, two spaces and the amount; for example, a gold amount
			// of 12 shows "金币  12".
			tvGold.setText("金币  " + myWealth.getGoldAmount());
			tvSilver.setText("银币  " + myWealth.getSilverAmount());
			tvCopper.setText("铜币  " + myWealth.getCopperAmount());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
