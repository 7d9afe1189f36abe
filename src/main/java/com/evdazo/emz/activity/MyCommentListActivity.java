package com.evdazo.emz.activity;

public class MyCommentListActivity extends BaseActivity {
}
