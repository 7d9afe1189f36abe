package com.evdazo.emz.activity;

public class LoginActivity extends BaseActivity {
}
