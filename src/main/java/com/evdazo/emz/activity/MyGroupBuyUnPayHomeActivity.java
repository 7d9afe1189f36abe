package com.evdazo.emz.activity;

public class MyGroupBuyUnPayHomeActivity extends BaseActivity {
}
