/*
 * Parses one row of the user's coupon list from JSON. The end date is converted with TimeUtil, and
 * every other missing field defaults to an empty string or 0.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团购券/优惠券 (getcouponlist) 的一行
 */
public class MyCouponListBean {

	private int couponId;
	private String orderId;
	private String productName;
	private String iconUrl;
	private Date endDate; // 有效期
	private int channelId; // 3001 券号+密码, 3004 电影选座
	private String couponCode;
	private int subCategory;

	public MyCouponListBean(JSONObject jObj) throws JSONException {
		couponId = jObj.optInt("couponid");
		orderId = jObj.optString("orderid");
		productName = jObj.optString("productname");
		iconUrl = jObj.optString("iconurl");
		// endDate stays null when the key is absent or JSON null, so getEndDate can return null.
		if (!jObj.isNull("enddate")) {
			endDate = TimeUtil.getDateFromDateString(jObj.getString("enddate"));
		}
		// A missing channelid reads as 0, which matches neither channel named in the field
		// comment.
		channelId = jObj.optInt("channelid");
		couponCode = jObj.optString("couponcode");
		subCategory = jObj.optInt("subcategory");
	}

	public int getCouponId() {
		return couponId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductName() {
		return productName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public Date getEndDate() {
		return endDate;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public int getSubCategory() {
		return subCategory;
	}
}
