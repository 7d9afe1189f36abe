/*
 * Wraps the single imageurl string of a welcome response; the constructor throws JSONException
 * when that key is absent.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeBean {

	/**
	 * 图片链接:imageurl
	 */
	private String imageUrl;

	public WelcomeBean(JSONObject jObj) throws JSONException {
		super();
		this.imageUrl = jObj.getString("imageurl");
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
