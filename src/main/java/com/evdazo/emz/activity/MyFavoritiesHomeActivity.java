package com.evdazo.emz.activity;

public class MyFavoritiesHomeActivity extends BaseActivity {
}
