/*
 * Holds the customer's profile and account counters. The JSON constructor parses them, and
 * toJsonString writes them back under the same keys. Every field uses an opt* read, so a partial
 * or empty object still builds, with empty strings and zeros. The no-argument constructor leaves
 * all fields at Java defaults, which gives a customer id of 0.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户信息 (getcustomerinfo)。toJsonString() 写出与构造函数读取相同的键，存入偏好后可再读回
 */
public class EmzUser implements Serializable {

	/**
	 * Because this stays 1, a serialized copy made before a field is added still deserializes, and
	 * the new field takes its Java default.
	 */
	private static final long serialVersionUID = 1L;

	private int customerId;
	private String nickName;
	private String screenName; // 显示名称，缺省同昵称
	private String iconUrl;
	private String defaultIconUrl;
	private int sex; // 1 男 2 女
	private String provinceCode;
	private String cityCode;
	private int customerLevel; // 0,1,2,4,8
	private int honorScore;
	private int letterNum; // 未读私信
	private int unPayNumber; // 未付款订单
	private int groupPurchaseNumber;
	private int couponNumber;
	private int groupExpiredNum;
	private int couponExpiredNum;
	private int commentNumber;
	private double couponSaveMoney;
	private double groupPurchaseSaveMoney;

	/** 未登录时的空用户 (customerId 为 0) */
	public EmzUser() {
	}

	public EmzUser(JSONObject jObj) throws JSONException {
		// A missing customerid yields 0, the same id as the empty user from the no-argument
		// constructor.
		customerId = jObj.optInt("customerid");
		nickName = jObj.optString("nickname");
		// Falls back to the nickname read on the line above, so these two reads must stay in this
		// order.
		screenName = jObj.optString("screenname", nickName);
		iconUrl = jObj.optString("iconurl");
		defaultIconUrl = jObj.optString("defaulticonurl");
		sex = jObj.optInt("sex");
		provinceCode = jObj.optString("provincecode");
		cityCode = jObj.optString("citycode");
		customerLevel = jObj.optInt("customerlevel");
		honorScore = jObj.optInt("honorscore");
		letterNum = jObj.optInt("letternum");
		unPayNumber = jObj.optInt("unpaynum");
		groupPurchaseNumber = jObj.optInt("grouppurchasenum");
		couponNumber = jObj.optInt("couponnum");
		groupExpiredNum = jObj.optInt("groupexpirednum");
		couponExpiredNum = jObj.optInt("couponexpirednum");
		commentNumber = jObj.optInt("commentnum");
		// Both money values default to 0 when missing or not numeric.
		couponSaveMoney = jObj.optDouble("couponsavemoney", 0);
		groupPurchaseSaveMoney = jObj.optDouble("grouppurchasesavemoney", 0);
	}

	/**
	 * Round trip: new EmzUser(new JSONObject(u.toJsonString())) restores every field, because each
	 * key written here is one the constructor reads.
	 */
	public String toJsonString() {
		JSONObject jObj = new JSONObject();
		try {
			// org.json drops a key whose value is null. A user from the no-argument constructor
			// therefore writes no string keys, and those fields read back as empty strings, not
			// null.
			jObj.put("customerid", customerId);
			jObj.put("nickname", nickName);
			jObj.put("screenname", screenName);
			jObj.put("iconurl", iconUrl);
			jObj.put("defaulticonurl", defaultIconUrl);
			jObj.put("sex", sex);
			jObj.put("provincecode", provinceCode);
			jObj.put("citycode", cityCode);
			jObj.put("customerlevel", customerLevel);
			jObj.put("honorscore", honorScore);
			jObj.put("letternum", letterNum);
			jObj.put("unpaynum", unPayNumber);
			jObj.put("grouppurchasenum", groupPurchaseNumber);
			jObj.put("couponnum", couponNumber);
			jObj.put("groupexpirednum", groupExpiredNum);
			jObj.put("couponexpirednum", couponExpiredNum);
			jObj.put("commentnum", commentNumber);
			jObj.put("couponsavemoney", couponSaveMoney);
			jObj.put("grouppurchasesavemoney", groupPurchaseSaveMoney);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	public int getCustomerId() {
		return customerId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDefaultIconUrl() {
		return defaultIconUrl;
	}

	/**
	 * Any value other than 1, including 0 for an unset sex, counts as not male.
	 */
	public boolean isMale() {
		return sex == 1;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getCustomerLevel() {
		return customerLevel;
	}

	public int getHonorScore() {
		return honorScore;
	}

	public int getLetterNum() {
		return letterNum;
	}

	public int getUnPayNumber() {
		return unPayNumber;
	}

	public int getGroupPurchaseNumber() {
		return groupPurchaseNumber;
	}

	public int getCouponNumber() {
		return couponNumber;
	}

	public int getGroupExpiredNum() {
		return groupExpiredNum;
	}

	public int getCouponExpiredNum() {
		return couponExpiredNum;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public double getCouponSaveMoney() {
		return couponSaveMoney;
	}

	public double getGroupPurchaseSaveMoney() {
		return groupPurchaseSaveMoney;
	}
}
