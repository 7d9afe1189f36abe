package com.evdazo.emz.activity;

public class MyAlreadyPayOrderHomeActivity extends BaseActivity {
}
