// Stand-in for the old Sina weibo SDK (com.weibo.sdk.android): the login page failed.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
