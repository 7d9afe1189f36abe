package com.evdazo.emz.util;

/**
 * XmlUtil 解析出的通用应答
 */
public class Response {

	private boolean result;
	private String notice;

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
