package com.evdazo.emz.activity;

import com.evdazo.emz.modle.ADListBean;

public class HomeIndexNewActivity extends BaseActivity {
	public void setClickAdImage(ADListBean ad) {
	}
}
