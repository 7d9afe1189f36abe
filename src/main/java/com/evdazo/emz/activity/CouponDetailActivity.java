package com.evdazo.emz.activity;

public class CouponDetailActivity extends BaseActivity {
}
