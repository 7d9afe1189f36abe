package com.evdazo.emz.activity;

public class CommentListActivity extends BaseActivity {
}
