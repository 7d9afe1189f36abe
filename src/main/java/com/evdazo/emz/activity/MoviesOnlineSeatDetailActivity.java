package com.evdazo.emz.activity;

public class MoviesOnlineSeatDetailActivity extends BaseActivity {
}
