package com.evdazo.emz.activity;

public class ListPartnerActivity extends BaseActivity {
	public static boolean isAsc(int type) {
		return false;
	}
}
