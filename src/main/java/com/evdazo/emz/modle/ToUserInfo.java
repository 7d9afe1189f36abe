package com.evdazo.emz.modle;

/**
 * 站内信收信人 (cosendmessage 的 touser)
 */
public class ToUserInfo {

	private int toUserId;
	private String toNickName;

	public ToUserInfo(int toUserId, String toNickName) {
		this.toUserId = toUserId;
		this.toNickName = toNickName;
	}

	public int getToUserId() {
		return toUserId;
	}

	public String getToNickName() {
		return toNickName;
	}
}
