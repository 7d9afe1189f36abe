/*
 * Holds one push notice: its type, its text, and a target given as relationid or relationurl.
 * Missing keys become 0 or empty strings. Being Serializable, the notice can be written and
 * restored whole with Java serialization.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知；type 0 网页 1 商户 2 优惠券 3 团购，relationid/relationurl 为其目标
 */
public class NoticeListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String content;
	private String relationid;
	private String relationurl;

	public NoticeListBean(JSONObject jObj) throws JSONException {
		type = jObj.optInt("type");
		content = jObj.optString("content");
		relationid = jObj.optString("relationid");
		relationurl = jObj.optString("relationurl");
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getRelationid() {
		return relationid;
	}

	public String getRelationurl() {
		return relationurl;
	}
}
