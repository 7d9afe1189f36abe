package com.evdazo.emz.activity;

public class FrameActivity extends BaseActivityGroup {
	public void onTabChanged(int index) {
	}

	public void destoryTabContent(int index) {
	}
}
