package com.evdazo.emz.activity;

public class GroupBuyDetailActivity extends BaseActivity {
}
