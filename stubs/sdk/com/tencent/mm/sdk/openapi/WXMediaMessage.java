// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): a message with its content object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The content of a message. */
	public interface IMediaObject {
	}
}
