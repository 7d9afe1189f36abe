/*
 * Hosts three swipeable tabs (all, income, expense), and each tab embeds a MyWealthDetailActivity
 * through the local activity manager. Each tab's content is built on demand by its generateView
 * listener. That listener starts the embedded activity under a fixed id and returns its window's
 * decor view. The left title-bar button closes the screen.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.widget.SlideTabHost;

public class MyWealthDetailHomeActivity extends BaseActivityGroup implements View.OnClickListener {
	private SlideTabHost mTabHost;
	private String TAG = MyWealthDetailHomeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygrouppurchase_home);
		tbSetBarTitleText(getString(R.string.wealth_detail));
		findViewById(R.id.topbar_button_left).setOnClickListener(this);
		mTabHost = (SlideTabHost) findViewById(R.id.slidetabhost);

		mTabHost.addTabAndContentGenerateListener(getString(R.string.wealth_all), true, new SlideTabHost.GenerateViewListener() {

			@Override
			public View generateView() {

				LogUtil.d(TAG, "generate view 1");
				Intent intent = getWealthIntent(1);
				// The id "1" names this tab's embedded activity in the local activity manager; the
				// other tabs use "2" and "3".
				return getLocalActivityManager().startActivity("1", intent).getDecorView();
			}
		});

		mTabHost.addTabAndContentGenerateListener(getString(R.string.wealth_income), false, new SlideTabHost.GenerateViewListener() {

			@Override
			public View generateView() {
				LogUtil.d(TAG, "generate view 2");
				Intent intent = getWealthIntent(2);
				return getLocalActivityManager().startActivity("2", intent).getDecorView();
			}
		});

		mTabHost.addTabAndContentGenerateListener(getString(R.string.wealth_outcome), false, new SlideTabHost.GenerateViewListener() {

			@Override
			public View generateView() {

				LogUtil.d(TAG, "generate view 3");
				Intent intent = getWealthIntent(3);
				return getLocalActivityManager().startActivity("3", intent).getDecorView();
			}
		});
	}

	private Intent getWealthIntent(int index) {
		Intent intent = new Intent(this, MyWealthDetailActivity.class);
		// With SINGLE_TOP, LocalActivityManager reuses an embedded activity already running under
		// the same id instead of creating a new one, so the tab's loaded pages survive.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The index picks the record filter in MyWealthDetailActivity: 1 for all, 2 for income and
		// 3 for expense.
		intent.putExtra("index", index);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_button_left:
			finish();
			break;
		default:
			break;
		}
	}

}
