// Stand-in for the old Sina weibo SDK (com.weibo.sdk.android): the login page cannot be reached, so authorize reports a dialog error.
package com.weibo.sdk.android;

import android.content.Context;
import android.widget.Toast;

public class Weibo {
	private static final Weibo INSTANCE = new Weibo();

	public static Weibo getInstance(String appKey, String redirectUrl) {
		// Ignores appKey and redirectUrl and always hands back one shared instance.
		return INSTANCE;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		String message = "新浪微博登录页面无法打开";
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		listener.onError(new WeiboDialogError(message));
	}
}
