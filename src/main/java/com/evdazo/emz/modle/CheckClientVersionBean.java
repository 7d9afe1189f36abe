/*
 * Every field is read with optString, so a missing key becomes an empty string rather than null,
 * and the getters never return null.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端版本检查的结果 (info 的第一项)：新版本号、下载地址和更新说明
 */
public class CheckClientVersionBean {

	private String version;
	private String url;
	private String description;

	public CheckClientVersionBean(JSONObject jObj) throws JSONException {
		version = jObj.optString("version");
		url = jObj.optString("url");
		description = jObj.optString("description");
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
