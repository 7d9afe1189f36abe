/*
 * Shows a partner's description and a list of titled extra items, taken from the intent extras
 * "description" and "others". onCreate reads both, init binds the title bar and description view,
 * and fillData inflates one row per parsed item.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;

public class OtherInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_other_exit;
	private TextView tv_other_title;
	private TextView tv_other_introduce;
	
	private final String TAG = OtherInfoActivity.class.getSimpleName();
	
	private String others;
	private String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherpartner_info);
		others=getIntent().getStringExtra("others");
		description=getIntent().getStringExtra("description");
		init();
		fillData();
	}
	
	/**
	 * When others is empty nothing is filled, not even the description; an empty description gets
	 * placeholder text.
	 */
	private void fillData() {
		if (TextUtils.isEmpty(others)) {
			return ;
		}
		if (TextUtils.isEmpty(description)) {
			description = "暂无~";
		}
		tv_other_introduce.setText(description);
		try {
			// items are separated by "；", each item is "title：content"
			String[] items = others.split("；");
			for (String string : items) {
				LogUtil.d(TAG, "item:"+string);
			}
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.scrollView_content);
			LayoutInflater inflater = LayoutInflater.from(this);
			for (String itemStr : items) {
				int index = itemStr.indexOf("：");
				// Skips items whose separator is missing, first or last; for example, "A：" and
				// "：B" are dropped, while "A：B" gives title A and content B.
				if (index <=0 || index >= itemStr.length()-1) {
					continue;
				}
				String title = itemStr.substring(0, index);
				String content = itemStr.substring(index+1);
				if (TextUtils.isEmpty(content)) {
					content = "暂无~";
				}
				View itemView = inflater.inflate(R.layout.otherpartner_info_item, contentLayout, false);
				((TextView) itemView.findViewById(R.id.tv_other_envrioninfo)).setText(title);
				((TextView) itemView.findViewById(2131165483)).setText(content);
				contentLayout.addView(itemView);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}

	private void init() {
		btn_other_exit = (Button) findViewById(R.id.btn_title_goBack);
		btn_other_exit.setOnClickListener(this);

		tv_other_title = (TextView) findViewById(R.id.tv_title_title);
		tv_other_title.setText(getString(R.string.partner_other_info));

		tv_other_introduce = (TextView) findViewById(R.id.tv_other_introduce);
		LogUtil.d(TAG, "others:"+others);
		LogUtil.d(TAG, "description:"+description);

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so it is matched by reference.
		if (v == btn_other_exit) {
			finish();
		}

	}

}
