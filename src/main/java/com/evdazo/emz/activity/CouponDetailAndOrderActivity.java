package com.evdazo.emz.activity;

public class CouponDetailAndOrderActivity extends BaseActivity {
}
