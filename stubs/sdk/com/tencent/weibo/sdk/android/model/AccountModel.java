// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.model): the credentials of a weibo account.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private final String accessToken;
	private String openID;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}
}
