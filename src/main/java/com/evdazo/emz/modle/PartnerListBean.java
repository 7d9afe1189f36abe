package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户列表 (getpartnerlist / onshake) 的一行
 */
public class PartnerListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partnerId;
	private String partnerName;
	private String address;
	private String phone;
	private String distance;
	private String iconUrl;
	private String couponId;
	private double couponDiscount;
	private boolean groupPurchase;
	private boolean partnerLevel;
	private double latitude;
	private double longitude;
	private int subCategory;
	private String bizzoneCode;
	private PartnerScore partnerScore = new PartnerScore();

	public PartnerListBean(JSONObject jObj) throws JSONException {
		partnerId = jObj.optString("partnerid");
		partnerName = jObj.optString("partnername");
		address = jObj.optString("address");
		phone = jObj.optString("phone");
		distance = jObj.optString("distance");
		iconUrl = jObj.optString("iconurl");
		couponId = jObj.optString("couponid", "0");
		couponDiscount = jObj.optDouble("coupondiscount", 0);
		groupPurchase = jObj.optBoolean("grouppurchase");
		partnerLevel = jObj.optBoolean("partnerlevel");
		latitude = jObj.optDouble("latitude", 0);
		longitude = jObj.optDouble("longitude", 0);
		subCategory = jObj.optInt("subcategory");
		bizzoneCode = jObj.optString("bizzonecode");
		// 评分对象：商户详情用小写 partnerscore，影院列表用 PartnerScore，两种都接受
		if (!jObj.isNull("partnerscore")) {
			partnerScore.setValuesFromJson(jObj.getJSONObject("partnerscore"));
		} else if (!jObj.isNull("PartnerScore")) {
			partnerScore.setValuesFromJson(jObj.getJSONObject("PartnerScore"));
		}
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getDistance() {
		return distance;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCouponId() {
		return couponId;
	}

	public double getCouponDiscount() {
		return couponDiscount;
	}

	public boolean isGroupPurchase() {
		return groupPurchase;
	}

	public boolean isPartnerLevel() {
		return partnerLevel;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public String getBizzoneCode() {
		return bizzoneCode;
	}

	public PartnerScore getPartnerScore() {
		return partnerScore;
	}

	/**
	 * 商户评分；商户详情 (PartnerDetailBean) 也用它，所以必须可序列化
	 */
	public static class PartnerScore implements Serializable {

		private static final long serialVersionUID = 1L;

		private double averagePrice;
		private int commentNumber; // 点评数量
		private int goodNumber; // 好评数量

		public PartnerScore() {
		}

		public void setValuesFromJson(JSONObject jObj) throws JSONException {
			averagePrice = jObj.optDouble("avgprice", 0);
			commentNumber = jObj.optInt("commentnum");
			goodNumber = jObj.optInt("goodcommentnum");
		}

		public double getAveragePrice() {
			return averagePrice;
		}

		public int getCommentNumber() {
			return commentNumber;
		}

		public int getGoodNumber() {
			return goodNumber;
		}
	}
}
