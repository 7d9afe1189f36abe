/*
 * Holds one advertisement read from a JSON object: caption, image URL, and a link whose kind is
 * linkType and whose target is linkUrl or relationid.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 (getnewadlist)；linktype 0 网址 1 商户 2 优惠券 3 团购，relationid 为目标 id
 */
public class ADListBean {

	private String text;
	private String imageUrl;
	private int linkType;
	private String linkUrl;
	private String relationid;

	public ADListBean(JSONObject jObj) throws JSONException {
		// The opt* reads never throw, so a missing key gives an empty string or 0. A missing
		// linktype therefore reads as 0, the web-address kind.
		text = jObj.optString("text");
		imageUrl = jObj.optString("imageurl");
		linkType = jObj.optInt("linktype");
		linkUrl = jObj.optString("linkurl");
		relationid = jObj.optString("relationid");
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getRelationid() {
		return relationid;
	}
}
