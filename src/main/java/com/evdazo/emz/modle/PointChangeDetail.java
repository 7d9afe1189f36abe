package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细 (getintegraldetail) 的一行
 */
public class PointChangeDetail {

	private String productName;
	private String description;
	private Date addTime;
	private String imageUrl;

	public PointChangeDetail(JSONObject jObj) throws JSONException {
		productName = jObj.optString("productname");
		description = jObj.optString("description");
		if (!jObj.isNull("addtime")) {
			addTime = TimeUtil.getDateFromDateString(jObj.getString("addtime"));
		}
		imageUrl = jObj.optString("imageurl");
	}

	public String getProductName() {
		return productName;
	}

	public String getDescription() {
		return description;
	}

	public Date getAddTime() {
		return addTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
