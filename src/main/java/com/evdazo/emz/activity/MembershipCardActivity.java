package com.evdazo.emz.activity;

public class MembershipCardActivity extends BaseActivity {
}
