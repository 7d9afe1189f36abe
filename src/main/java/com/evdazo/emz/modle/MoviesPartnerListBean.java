/*
 * Turns one JSON object describing a partner venue into a plain bean. The constructor reads each
 * known lowercase key only when it is present, so absent keys keep Java defaults (null, false, 0,
 * 0.0). A nested "PartnerScore" object is copied into a PartnerScore that is always allocated. The
 * getters and setters then expose the fields with no further checking, and toString dumps them all
 * for logging. Any JSONException thrown while reading propagates out of the constructor, so no
 * partly built bean is ever returned.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影院列表数据formatter
 * 
 */
public class MoviesPartnerListBean {

	private String partnerId;
	private String partnerName;
	private boolean groupPurchase; // 是否团购
	private boolean seatSelect; //是否支持选座
	private String groupPurchaseId;
	private double couponDiscount;
	private String couponId;
	/**
	 * Allocated up front so getPartnerScore returns an object even when the JSON has no
	 * "PartnerScore" key; all its numbers then stay 0.
	 */
	private PartnerScore partnerScore = new PartnerScore();
	private String address;
	/**
	 * Kept as a String, not parsed into a number, so any unit or formatting in the source text is
	 * left to the caller.
	 */
	private String distance;
	private String iconUrl;
	private double latitude;
	private double longitude;
	private int category;
	private int subCategory;
	private String phone;
	private String districtCode;
	private String bizzoneCode;
	private boolean partnerLevel;
	private String minPointValue; // 最小手机赠送积分值
	private double minProductPrice;// 最低手机赠送金额
	private boolean pointBuy;// 是否支持积分抵现

	/**
	 * The has() guards skip only absent keys. A key that is present with a value the get* reader
	 * cannot convert throws JSONException, which aborts construction.
	 */
	public MoviesPartnerListBean(JSONObject jObj) throws JSONException {

		if (jObj.has("partnerid")) {
			partnerId = jObj.getString("partnerid");
		}
		if (jObj.has("partnername")) {
			partnerName = jObj.getString("partnername");
		}
		// optBoolean yields false instead of throwing when the value is neither a boolean nor a
		// "true"/"false" string. This is unlike the getBoolean reads for partnerlevel and pointbuy
		// below.
		if (jObj.has("grouppurchase")) {
			groupPurchase = jObj.optBoolean("grouppurchase");
		}
		if (jObj.has("seatselect")) {
			seatSelect = jObj.optBoolean("seatselect");
		}
		if (jObj.has("grouppurchaseid")) {
			groupPurchaseId = jObj.getString("grouppurchaseid");
		}
		if (jObj.has("coupondiscount")) {
			couponDiscount = jObj.getDouble("coupondiscount");
		}
		if (jObj.has("couponid")) {
			couponId = jObj.getString("couponid");
		}
		// This key is capitalised, unlike the others, and lookups are case-sensitive.
		// getJSONObject throws if the value is not a JSON object.
		if (jObj.has("PartnerScore")) {
			partnerScore.setValuesFromJson(jObj.getJSONObject("PartnerScore"));
		}
		if (jObj.has("address")) {
			address = jObj.getString("address");
		}
		if (jObj.has("distance")){
			distance = jObj.getString("distance");
		}
		if (jObj.has("iconurl")) {
			iconUrl = jObj.getString("iconurl");
		}
		if (jObj.has("latitude")) {
			latitude = jObj.getDouble("latitude");
		}
		if (jObj.has("longitude")) {
			longitude = jObj.getDouble("longitude");
		}
		if (jObj.has("category")) {
			category = jObj.getInt("category");
		}
		if (jObj.has("subcategory")) {
			subCategory = jObj.getInt("subcategory");
		}
		// isNull is true both for a missing key and for JSON null, so parsing never leaves phone
		// null. Example: {"phone":null} or no "phone" key at all both give phone equal to "".
		if (!jObj.isNull("phone")) {
			phone = jObj.getString("phone");
		} else {
			phone = "";
		}
		if (jObj.has("districtcode")) {
			// optString does not throw on type, so these two codes can never abort construction.
			districtCode = jObj.optString("districtcode");
		}
		if (jObj.has("bizzonecode")) {
			bizzoneCode = jObj.optString("bizzonecode");
		}

		// getBoolean accepts JSON true/false or the strings "true"/"false" in any case; any other
		// value throws JSONException.
		if (jObj.has("partnerlevel")) {
			partnerLevel = jObj.getBoolean("partnerlevel");
		}
		// The minimum point value is kept as text, while the matching minimum price below is read
		// as a double.
		if (jObj.has("minpointvalue")) {
			minPointValue = jObj.getString("minpointvalue");
		}
		if (jObj.has("minproductprice")) {
			minProductPrice = jObj.getDouble("minproductprice");
		}
		if (jObj.has("pointbuy")) {
			pointBuy = jObj.getBoolean("pointbuy");
		}
	}

	public double getMinProductPrice() {
		return minProductPrice;
	}

	public void setMinProductPrice(double minProductPrice) {
		this.minProductPrice = minProductPrice;
	}

	public boolean isPointBuy() {
		return pointBuy;
	}

	public void setPointBuy(boolean pointBuy) {
		this.pointBuy = pointBuy;
	}

	public String getMinPointValue() {
		return minPointValue;
	}

	public void setMinPointValue(String minPointValue) {
		this.minPointValue = minPointValue;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	
	public boolean isGroupPurchase() {
		return groupPurchase;
	}
	
	public void setGroupPurchase(boolean groupPurchase) {
		this.groupPurchase = groupPurchase;
	}
	
	public boolean isSeatSelect() {
		return seatSelect;
	}
	
	public void setSeatSelect(boolean seatSelect) {
		this.seatSelect = seatSelect;
	}

	public String getGroupPurchaseId() {
		return groupPurchaseId;
	}
	
	public void setGroupPurchaseId(String groupPurchaseId) {
		this.groupPurchaseId = groupPurchaseId;
	}
	
	public double getCouponDiscount() {
		return couponDiscount;
	}
	
	public void setCouponDiscount(double couponDiscount) {
		this.couponDiscount = couponDiscount;
	}
	
	public String getCouponId() {
		return couponId;
	}
	
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	
	public PartnerScore getPartnerScore() {
		return partnerScore;
	}
	
	public void setPartnerScore(PartnerScore partnerScore) {
		this.partnerScore = partnerScore;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getPartnerName() {
		return partnerName;
	}
	
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public String getPhone() {
		return phone;
	}
	
	/**
	 * Writes the same field as setPhone, so the two setters are interchangeable.
	 */
	public void setPhoneNumber(String phone) {
		this.phone = phone;
	}

	public int getCategory() {
		return category;
	}
	
	public void setCategory(int category) {
		this.category = category;
	}
	
	public int getSubCategory() {
		return subCategory;
	}
	
	public void setSubCategory(int subCategory) {
		this.subCategory = subCategory;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getBizzoneCode() {
		return bizzoneCode;
	}

	public void setBizzoneCode(String bizzoneCode) {
		this.bizzoneCode = bizzoneCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isPartnerLevel() {
		return partnerLevel;
	}

	public void setPartnerLevel(boolean partnerLevel) {
		this.partnerLevel = partnerLevel;
	}

	/**
	 * Static nested, so it can be created without an outer bean. It holds the score block filled
	 * by setValuesFromJson.
	 */
	public static class PartnerScore{
		private double score1;
		private double score2;
		private double score3;
		private double score4;
		private double averagePrice;
		private int commentNumber;	//影评数量
		private int likeNumber;		//喜欢数量
		private int downloadNumber;	
		private int goodNumber;	//好评数量
		
		public PartnerScore() {
		}
		
		/**
		 * Delegates to setValuesFromJson, so a score built this way matches one filled in place by
		 * the outer constructor.
		 */
		public PartnerScore(JSONObject jObj) throws JSONException{
			this.setValuesFromJson(jObj);
		}
		
		/**
		 * Overwrites all nine fields on every call, not only the keys that are present. A missing
		 * or non-numeric double key becomes NaN and a missing int key becomes 0. Calling it twice
		 * therefore leaves only the second object's values.
		 */
		public void setValuesFromJson(JSONObject jObj) throws JSONException{
			score1 = jObj.optDouble("score1");
			score2 = jObj.optDouble("score2");
			score3 = jObj.optDouble("score3");
			score4 = jObj.optDouble("score4");
			averagePrice = jObj.optDouble("avgprice");
			commentNumber = jObj.optInt("commentnum");
			downloadNumber = jObj.optInt("downloadnum");
			goodNumber = jObj.optInt("goodcommentnum");
			likeNumber = jObj.optInt("likednum");
		}
		
		public double getScore1() {
			return score1;
		}
		
		public void setScore1(double score1) {
			this.score1 = score1;
		}
		
		public double getScore2() {
			return score2;
		}
		
		public void setScore2(double score2) {
			this.score2 = score2;
		}
		
		public double getScore3() {
			return score3;
		}
		
		public void setScore3(double score3) {
			this.score3 = score3;
		}
		
		public double getScore4() {
			return score4;
		}
		
		public void setScore4(double score4) {
			this.score4 = score4;
		}
		
		public double getAveragePrice() {
			return averagePrice;
		}
		
		public void setAveragePrice(double averagePrice) {
			this.averagePrice = averagePrice;
		}
		
		public int getCommentNumber() {
			return commentNumber;
		}
		
		public void setCommentNumber(int commentNumber) {
			this.commentNumber = commentNumber;
		}
		
		public int getLikeNumber() {
			return likeNumber;
		}
		
		public void setLikeNumber(int likeNumber) {
			this.likeNumber = likeNumber;
		}
		
		public int getDownloadNumber() {
			return downloadNumber;
		}
		
		public void setDownloadNumber(int downloadNumber) {
			this.downloadNumber = downloadNumber;
		}
		
		public int getGoodNumber() {
			return goodNumber;
		}

		public void setGoodNumber(int goodNumber) {
			this.goodNumber = goodNumber;
		}

		@Override
		public String toString() {
			return "PartnerScore [score1=" + score1 + ", score2=" + score2
					+ ", score3=" + score3 + ", score4=" + score4
					+ ", averagePrice=" + averagePrice + ", commentNumber="
					+ commentNumber + ", downloadNumber=" + downloadNumber
					+ ", goodNumber=" + goodNumber + ", likeNumber="
					+ likeNumber + "]";
		}
	}

	@Override
	public String toString() {
		// The partnerScore part is rendered through PartnerScore's own toString.
		return "MoviesPartnerListBean [partnerId=" + partnerId
				+ ", partnerName=" + partnerName + ", groupPurchase="
				+ groupPurchase + ", seatSelect=" + seatSelect
				+ ", groupPurchaseId=" + groupPurchaseId + ", couponDiscount="
				+ couponDiscount + ", couponId=" + couponId
				+ ", partnerScore=" + partnerScore + ", address=" + address
				+ ", distance=" + distance + ", iconUrl=" + iconUrl
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", category=" + category + ", subCategory=" + subCategory
				+ ", phone=" + phone + ", districtCode=" + districtCode
				+ ", bizzoneCode=" + bizzoneCode + ", partnerLevel="
				+ partnerLevel + ", minProductPrice=" + minProductPrice
				+ ", pointBuy=" + pointBuy + ", minPointValue=" + minPointValue
				+ "]";
	}
}
