/*
 * Shows the guide screens once per installed version: the version name stored by setHasShowed is
 * compared with the installed one, so an upgrade shows the guide again. The start button opens
 * FrameActivity and closes the guide.
 */
package com.evdazo.emz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.widget.viewflow.FlowIndicator;
import com.evdazo.emz.widget.viewflow.ViewFlow;

/**
 * 引导页：每个版本只显示一次，翻到最后一页点"立即体验"进入首页
 */
public class IntroduceActivity extends BaseActivity {

	/** 当前版本的引导页是否已经显示过 */
	public static boolean hasShowed(Context context) {
		return getVersionName(context).equals(
				new PreferencesManager(context).getAppGuidShowedVersionName(null));
	}

	/** 记下当前版本的引导页已显示 */
	public static void setHasShowed(Context context) {
		new PreferencesManager(context).setAppGuidShowedVersionName(getVersionName(context));
	}

	private static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, an empty name is used for both the comparison and the
			// stored value.
			return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_introduce);
		super.onCreate(savedInstanceState);

		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.introduce_viewflow);
		viewFlow.setFlowIndicator((FlowIndicator) findViewById(R.id.introduce_indicator));

		findViewById(R.id.introduce_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IntroduceActivity.this, FrameActivity.class));
				// finish takes the guide off the back stack, so Back from the main screen does not
				// return to it.
				finish();
			}
		});
	}
}
