package com.evdazo.emz.activity;

public class MoviesIntroduceDetailActivity extends BaseActivity {
}
