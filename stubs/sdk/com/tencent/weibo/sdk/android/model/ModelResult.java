// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.model): the answer to an API call.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean success;
	private final String errorMessage;

	public ModelResult(boolean success, String errorMessage) {
		this.success = success;
		this.errorMessage = errorMessage;
	}

	/** The stand-in's tokens never expire on its side; the app checks their age itself. */
	public boolean isExpires() {
		return false;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getError_message() {
		return errorMessage;
	}
}
