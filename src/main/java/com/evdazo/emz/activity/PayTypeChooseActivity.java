/*
 * Deprecated screen offering two radio choices of payment channel, with the logo hidden. The back
 * icon closes it and the OK button hands off to gotoPayActivity, which branches on the checked
 * option.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.evdazo.emz.R;

@Deprecated
public class PayTypeChooseActivity extends BaseActivity implements
		OnClickListener {

	private RadioButton btn_client;
	private RadioButton btn_webpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paytype_choose);
		btn_client = (RadioButton) findViewById(R.id.radio_client);
		btn_webpage = (RadioButton) findViewById(R.id.radio_webpage);
		findViewById(R.id.iv_logo).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.bt_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_ok:

			gotoPayActivity();
			break;
		}

	}

	/**
	 * The client option is tested first, so if both were checked the webpage branch would not be
	 * reached.
	 */
	private void gotoPayActivity() {
		if (btn_client.isChecked()) {
		} else if (btn_webpage.isChecked()) {
		}
	}

}
