/*
 * Parses one consumed-coupon row from JSON, including the list of score item names and the last
 * use time. The constructor fills every field once, and the fields are only read afterwards.
 * getScoreNameList, however, hands out the internal list itself.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已消费的券 (getconsumecouponlist) 的一行
 */
public class MyCouponUsedListBean {

	private int couponId;
	private String productId;
	private String productName;
	private String latestPartnerId;
	private String latestPartnerName;
	private String orderId;
	private String transId; // 消费流水号
	// 点评的评分项名称；放进 Intent，所以是可序列化的 ArrayList
	private ArrayList<String> scoreNameList = new ArrayList<String>();
	private double payPrice;
	private Date latestUseTime;
	private int commentStatus; // 0 未点评

	public MyCouponUsedListBean(JSONObject jObj) throws JSONException {
		couponId = jObj.optInt("couponid");
		productId = jObj.optString("productid");
		productName = jObj.optString("productname");
		latestPartnerId = jObj.optString("latestpartnerid");
		latestPartnerName = jObj.optString("latestpartnername");
		orderId = jObj.optString("orderid");
		transId = jObj.optString("transid");
		// optJSONArray returns null for a missing key or a non-array value, and then the list
		// stays empty rather than null.
		JSONArray names = jObj.optJSONArray("scorenamelist");
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				scoreNameList.add(names.getString(i));
			}
		}
		// A missing or non-numeric price reads as 0.0.
		payPrice = jObj.optDouble("payprice", 0);
		if (!jObj.isNull("latestusetime")) {
			latestUseTime = TimeUtil.getDateFromDateString(jObj.getString("latestusetime"));
		}
		// A missing commentstatus reads as 0, the not-yet-commented value.
		commentStatus = jObj.optInt("commentstatus");
	}

	public int getCouponId() {
		return couponId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getLatestPartnerId() {
		return latestPartnerId;
	}

	public String getLatestPartnerName() {
		return latestPartnerName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTransId() {
		return transId;
	}

	/**
	 * Returns the bean's own list, not a copy, so any change made by the caller also shows in this
	 * bean.
	 */
	public List<String> getScoreNameList() {
		return scoreNameList;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public Date getLatestUseTime() {
		return latestUseTime;
	}

	public int getCommentStatus() {
		return commentStatus;
	}
}
