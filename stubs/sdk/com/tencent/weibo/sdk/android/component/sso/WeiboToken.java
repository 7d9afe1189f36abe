// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.component.sso): a token from a login.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	/** Seconds. */
	public long expiresIn;
	public String openID;
}
