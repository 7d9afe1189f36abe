// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/** Tells one request from another. */
	public String transaction;
}
