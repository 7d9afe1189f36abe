package com.evdazo.emz.activity;

public class MyGroupPurchaseActivity extends BaseActivity {
}
