package com.evdazo.emz.activity;

public class AddCommentActivity extends BaseActivity {
}
