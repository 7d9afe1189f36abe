package com.evdazo.emz.activity;

import android.content.Context;

public class MoreActivity extends BaseActivity {
	public static void loginOut(Context context) {
	}
}
