package com.evdazo.emz.activity;

import android.content.Context;

public class IntroduceActivity extends BaseActivity {
	public static boolean hasShowed(Context context) {
		return true;
	}

	public static void setHasShowed(Context context) {
	}
}
