/*
 * Copies one review row from JSON into display fields. Only the add time needs conversion, done by
 * TimeUtil; every other field takes an opt* default when absent.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评列表（商户/商品的点评、我的点评）的一行
 */
public class CommentListBean {

	private String customerNickName;
	private Date addTime;
	private float overallAssess; // 总体评价 0-5
	private String commentText;
	private int partnerId; // 0 表示商品点评
	private String partnerName;
	private String productName;

	public CommentListBean(JSONObject jObj) throws JSONException {
		customerNickName = jObj.optString("customernickname");
		// isNull is true both for a missing key and for JSON null, so addTime stays null in either
		// case, and callers of getAddTime must handle null.
		if (!jObj.isNull("addtime")) {
			addTime = TimeUtil.getDateFromDateString(jObj.getString("addtime"));
		}
		// A missing or non-numeric score reads as 0.0 before narrowing to float.
		overallAssess = (float) jObj.optDouble("overallassess", 0);
		commentText = jObj.optString("commenttext");
		partnerId = jObj.optInt("partnerid");
		partnerName = jObj.optString("partnername");
		productName = jObj.optString("productname");
	}

	public String getCustomerNickName() {
		return customerNickName;
	}

	public Date getAddTime() {
		return addTime;
	}

	public float getOverallAssess() {
		return overallAssess;
	}

	public String getCommentText() {
		return commentText;
	}

	public int getPartnerId() {
		return partnerId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getProductName() {
		return productName;
	}
}
