// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): WeChat counts as installed only if its package is; sent requests go to a list a test can read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A concrete class here, while the real SDK declares IWXAPI as an interface.
 */
public class IWXAPI {
	/** Requests sent so far, oldest first. */
	public static final List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();
	/** The API level this stand-in speaks: timeline sharing included. */
	private static final int SUPPORTED_API = 0x21020001;

	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public int getWXAppSupportAPI() {
		return isWXAppInstalled() ? SUPPORTED_API : 0;
	}

	public boolean isWXAppSupportAPI() {
		// True whenever WeChat is installed, with no version check; the real call compares the
		// installed WeChat's API level.
		return isWXAppInstalled();
	}

	public boolean registerApp(String appId) {
		return isWXAppInstalled();
	}

	public boolean sendReq(BaseReq req) {
		if (!isWXAppInstalled()) {
			return false;
		}
		SENT.add(req);
		return true;
	}
}
