/*
 * Holds one app suggestion: its name, description and download URL. Each missing key becomes an
 * empty string.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 - 猜你喜欢的应用列表的一行：名称、说明和下载地址
 */
public class MayLikeAppListBean {

	private String name;
	private String description;
	private String url;

	public MayLikeAppListBean(JSONObject jObj) throws JSONException {
		name = jObj.optString("name");
		description = jObj.optString("description");
		url = jObj.optString("url");
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
