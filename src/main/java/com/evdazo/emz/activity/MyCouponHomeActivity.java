package com.evdazo.emz.activity;

public class MyCouponHomeActivity extends BaseActivity {
}
