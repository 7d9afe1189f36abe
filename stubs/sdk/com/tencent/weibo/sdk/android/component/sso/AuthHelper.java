// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.component.sso): login through the weibo client, which counts as not installed.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static void auth(Context context, String name) {
		if (listener != null) {
			listener.onWeiBoNotInstalled();
		}
	}
}
