package com.evdazo.emz.activity;

public class BindMobileActivity extends BaseActivity {
}
