// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.component.sso): receiver of the login result.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();

	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int result, String err);
}
