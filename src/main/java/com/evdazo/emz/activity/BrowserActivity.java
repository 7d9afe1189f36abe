package com.evdazo.emz.activity;

public class BrowserActivity extends BaseActivity {
}
