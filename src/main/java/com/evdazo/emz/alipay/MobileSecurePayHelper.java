/*
 * Reports whether the payment client package is installed by asking the package manager for its
 * package info.
 */
package com.evdazo.emz.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检测支付宝安全支付服务（客户端）是否已安装
 */
public class MobileSecurePayHelper {

	private static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			// Throws NameNotFoundException when no package with this name is installed, which
			// becomes false.
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
