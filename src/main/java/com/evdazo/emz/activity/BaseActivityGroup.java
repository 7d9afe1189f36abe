/*
 * Gives tab-host screens the loading dialog, default back button and title bar of BaseActivity by
 * calling its static helpers, since this class extends ActivityGroup rather than BaseActivity.
 */
package com.evdazo.emz.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base of the screens that host child activities (tab hosts): the loading dialog and the title
 * bar of BaseActivity.
 */
@SuppressWarnings("deprecation")
public class BaseActivityGroup extends ActivityGroup {

	/**
	 * Created on the first showLoading and dismissed in onDestroy. Child screens resolve their own
	 * dialogs to this group's window through dialogHost.
	 */
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		BaseActivity.setDefaultBack(this);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.hideLoading(mLoadingDialog);
		super.onDestroy();
	}

	public void showLoading(int resId) {
		mLoadingDialog = BaseActivity.showLoading(this, mLoadingDialog, getString(resId));
	}

	public void hideLoading() {
		BaseActivity.hideLoading(mLoadingDialog);
	}

	public void tbSetBarTitleText(String title) {
		BaseActivity.tbSetBarTitleText(this, title);
	}
}
