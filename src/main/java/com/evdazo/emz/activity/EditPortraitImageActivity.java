package com.evdazo.emz.activity;

public class EditPortraitImageActivity extends BaseActivity {
}
