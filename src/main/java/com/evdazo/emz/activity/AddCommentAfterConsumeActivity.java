package com.evdazo.emz.activity;

public class AddCommentAfterConsumeActivity extends BaseActivity {
}
