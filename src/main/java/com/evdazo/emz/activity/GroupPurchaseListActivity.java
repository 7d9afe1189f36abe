package com.evdazo.emz.activity;

public class GroupPurchaseListActivity extends BaseActivity {
}
