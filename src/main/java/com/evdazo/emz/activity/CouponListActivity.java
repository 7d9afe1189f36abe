package com.evdazo.emz.activity;

public class CouponListActivity extends BaseActivity {
}
