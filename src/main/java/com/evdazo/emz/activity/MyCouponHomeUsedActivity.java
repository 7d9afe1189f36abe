package com.evdazo.emz.activity;

public class MyCouponHomeUsedActivity extends BaseActivity {
}
