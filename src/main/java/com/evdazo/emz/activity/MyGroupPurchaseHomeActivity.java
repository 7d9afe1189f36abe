package com.evdazo.emz.activity;

public class MyGroupPurchaseHomeActivity extends BaseActivity {
}
