// Stand-in for the old Sina weibo SDK (com.weibo.sdk.android): an access token and its expiry time.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public String getToken() {
		return token;
	}

	/** Epoch milliseconds. */
	public long getExpiresTime() {
		return expiresTime;
	}
}
