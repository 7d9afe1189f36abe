package com.evdazo.emz.activity;

public class MyFavoritesActivity extends BaseActivity {
}
