/*
 * Turns one product-detail JSON object into a flat set of fields plus three lists, all built
 * inside the JSONObject constructor. Keys read with get* are required and throw JSONException when
 * absent or of the wrong type; keys guarded by isNull are optional and keep the Java default (0,
 * false or null) when absent or JSON null. Nested arrays become RecentPartner and OtherProductList
 * entries, and a semicolon-separated image string is split into imageDetailListUrl by
 * splitListImageUrl. The getters return the live field references, including the lists, so callers
 * that change a returned list change this bean.
 */
package com.evdazo.emz.modle;

import android.text.TextUtils;

import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailBean {

	private int productId;

	private String productName;

	private int productType;

	/**
	 * Set only together with couponValue, and only when "coupontype" is present and not null;
	 * otherwise both stay 0.
	 */
	private int couponType;

	private double couponValue;
	
	private double primePrice;
	
	private double onlinePrice;
	
	private double offlinePrice;

	/**
	 * Both dates come from TimeUtil.getDateFromDateString applied to the required "begindate" and
	 * "enddate" strings.
	 */
	private Date beginDate;

	private Date endDate;

	private int orderNumber;

	/**
	 * Stays null when "imageurl" is absent or JSON null.
	 */
	private String imageUrl;

	private boolean isRefund;

	private boolean isExpiredRefund;
	
	private int supportPartnerCount;
	
	private int commentCount;
	
	private int goodCommentCount;
	
	private String detail;
	
	private String tips;
	
	private String productShow;
	
	private int category;
	
	private int subCategory;
	
	private boolean allowOfflinePay;
	
	private boolean allowMobileWalletPay;
	
	private boolean allowPointBuy;
	
	/**
	 * Kept as the raw string from key "point", not as a number, and null when that key is absent.
	 */
	private String pointPrice;
	
	private boolean isAllowPhoneFeePay;
	
	/**
	 * 0 when "allowordertype" is absent, the same value a missing coupon type gets, so 0 cannot
	 * tell "absent" from an explicit 0.
	 */
	private int allowOrderType;
	
	private String phoneFee;
	
	private int channelId;
	
	/**
	 * Created empty here so the constructor can append to it directly, and so a bean without
	 * "recentpartner" returns an empty list rather than null.
	 */
	private List<RecentPartner> recentPartnerList 
								= new ArrayList<ProductDetailBean.RecentPartner>();

	private List<OtherProductList> otherProductsList 
										= new ArrayList<ProductDetailBean.OtherProductList>();
	
	/**
	 * Filled only by splitListImageUrl during parsing; empty when "imgdetailurl" is absent, null
	 * or empty.
	 */
	private List<String> imageDetailListUrl = new ArrayList<String>();
	
	/**
	 * Leaves every scalar at its Java default and every list empty; fields are then filled through
	 * the setters.
	 */
	public ProductDetailBean() {
		super();
	}

	/**
	 * Parses required and optional keys in a fixed order; the first missing required key aborts
	 * construction with JSONException, so no partly built bean reaches the caller.
	 */
	public ProductDetailBean(JSONObject jObj) throws JSONException {
		super();
		int i = 0;
		productId = jObj.getInt("productid");
		productName = jObj.getString("productname");
		productType = jObj.getInt("producttype");
		// couponvalue is read only inside this guard, yet with getDouble, so a present coupontype
		// without couponvalue still throws.
		if (!jObj.isNull("coupontype")) {
			couponType = jObj.getInt("coupontype");
			couponValue = jObj.getDouble("couponvalue");
		}
		primePrice = jObj.getDouble("primeprice");
		onlinePrice = jObj.getDouble("onlineprice");
		offlinePrice = jObj.getDouble("offlineprice");
		beginDate = TimeUtil.getDateFromDateString(jObj.getString("begindate"));
		endDate = TimeUtil.getDateFromDateString(jObj.getString("enddate"));
		orderNumber = jObj.getInt("ordernumber");
		if (!jObj.isNull("imageurl")) {
			imageUrl = jObj.getString("imageurl");
		}
		isRefund = jObj.getBoolean("isrefund");
		isExpiredRefund = jObj.getBoolean("isexpiredrefund");

		// Each array element must itself be an object; getJSONObject throws on any other element
		// type, and a failing RecentPartner constructor aborts the whole bean.
		if (!jObj.isNull("recentpartner")) {
			JSONArray jArr = jObj.getJSONArray("recentpartner");
			int len = jArr.length();
			for (i = 0; i < len; i++) {
				recentPartnerList.add(new RecentPartner(jArr.getJSONObject(i)));
			}
		}
		
		// These three counts are required even though the partner list above them is optional.
		supportPartnerCount = jObj.getInt("supportpartnercount");
		commentCount= jObj.getInt("commentcount");
		goodCommentCount= jObj.getInt("goodcommentcount");
		// detail and productshow are required strings, while tips between them may be absent and
		// then stays null.
		detail= jObj.getString("detail");
		if(!jObj.isNull("tips")){
			tips= jObj.getString("tips");
		}
		productShow= jObj.getString("productshow");
		category= jObj.getInt("category");
		subCategory= jObj.getInt("subcategory");
		allowOfflinePay= jObj.getBoolean("allowofflinepay");
		// From here on every flag and value is optional, so an older or smaller response still
		// parses; absent booleans read as false and absent numbers as 0.
		if(!jObj.isNull("allowmobilewalletpay")){
			allowMobileWalletPay = jObj.getBoolean("allowmobilewalletpay");
		}
		if(!jObj.isNull("allowpointbuy")){
			allowPointBuy= jObj.getBoolean("allowpointbuy");
		}
		if(!jObj.isNull("point")){
			pointPrice= jObj.getString("point");
		}
		if(!jObj.isNull("allowphonefeepay")){
			isAllowPhoneFeePay = jObj.getBoolean("allowphonefeepay");
		}
		if (!jObj.isNull("allowordertype")) {
			allowOrderType = jObj.getInt("allowordertype");
		}
		if(!jObj.isNull("phonefee")){
			phoneFee = jObj.getString("phonefee");
		}
		if(!jObj.isNull("channelid")){
			channelId = jObj.getInt("channelid");
		}
		// OtherProductList is an inner class, so each entry built here is bound to this bean as
		// its enclosing instance.
		if(!jObj.isNull("otherproductlist")){
			JSONArray array = jObj.getJSONArray("otherproductlist");
			for (int j = 0; j < array.length(); j++) {
				otherProductsList.add(new OtherProductList(array.getJSONObject(j)));
			}
		}
		// The whole string is handed on; splitting and its error handling happen in
		// splitListImageUrl.
		if(!jObj.isNull("imgdetailurl")){
			String imageUrls = jObj.getString("imgdetailurl");
			splitListImageUrl(imageUrls);
		}
	}

	//图片详情
	public List<String> getImageDetailListUrl() {
		return imageDetailListUrl;
	}

	/**
	 * Replaces the list outright, so later calls to the getter return the caller's list and no
	 * longer the one filled during parsing.
	 */
	public void setImageDetailListUrl(List<String> imageDetailListUrl) {
		this.imageDetailListUrl = imageDetailListUrl;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public boolean isAllowPhoneFeePay() {
		return isAllowPhoneFeePay;
	}

	public void setAllowPhoneFeePay(boolean isAllowPhoneFeePay) {
		this.isAllowPhoneFeePay = isAllowPhoneFeePay;
	}

	public boolean isAllowMobileWalletPay() {
		return allowMobileWalletPay;
	}

	public void setAllowMobileWalletPay(boolean allowMobileWalletPay) {
		this.allowMobileWalletPay = allowMobileWalletPay;
	}

	public int getAllowOrderType() {
		return allowOrderType;
	}

	public void setAllowOrderType(int allowOrderType) {
		this.allowOrderType = allowOrderType;
	}

	public String getPhoneFee() {
		return phoneFee;
	}

	public void setPhoneFee(String phoneFee) {
		this.phoneFee = phoneFee;
	}



	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public double getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(double couponValue) {
		this.couponValue = couponValue;
	}

	public double getPrimePrice() {
		return primePrice;
	}

	public void setPrimePrice(double primePrice) {
		this.primePrice = primePrice;
	}

	public double getOnlinePrice() {
		return onlinePrice;
	}

	public void setOnlinePrice(double onlinePrice) {
		this.onlinePrice = onlinePrice;
	}

	public double getOfflinePrice() {
		return offlinePrice;
	}

	public void setOfflinePrice(double offlinePrice) {
		this.offlinePrice = offlinePrice;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isRefund() {
		return isRefund;
	}

	public void setRefund(boolean isRefund) {
		this.isRefund = isRefund;
	}

	public boolean isExpiredRefund() {
		return isExpiredRefund;
	}

	public void setExpiredRefund(boolean isExpiredRefund) {
		this.isExpiredRefund = isExpiredRefund;
	}

	public int getSupportPartnerCount() {
		return supportPartnerCount;
	}

	public void setSupportPartnerCount(int supportPartnerCount) {
		this.supportPartnerCount = supportPartnerCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getGoodCommentCount() {
		return goodCommentCount;
	}

	public void setGoodCommentCount(int goodCommentCount) {
		this.goodCommentCount = goodCommentCount;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<RecentPartner> getRecentPartnerList() {
		return recentPartnerList;
	}

	public void setRecentPartnerList(List<RecentPartner> recentPartnerList) {
		this.recentPartnerList = recentPartnerList;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getProductShow() {
		return productShow;
	}

	public void setProductShow(String productShow) {
		this.productShow = productShow;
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

	public boolean isAllowOfflinePay() {
		return allowOfflinePay;
	}

	public void setAllowOfflinePay(boolean allowOfflinePay) {
		this.allowOfflinePay = allowOfflinePay;
	}

	public boolean isAllowPointBuy() {
		return allowPointBuy;
	}

	public void setAllowPointBuy(boolean allowPointBuy) {
		this.allowPointBuy = allowPointBuy;
	}

	public String getPointPrice() {
		return pointPrice;
	}

	public void setPointPrice(String pointPrice) {
		this.pointPrice = pointPrice;
	}

	


	
	public List<OtherProductList> getOtherProductsList() {
		return otherProductsList;
	}

	public void setOtherProductsList(List<OtherProductList> otherProductsList) {
		this.otherProductsList = otherProductsList;
	}

	/**
	 * Lists print through their elements' toString; RecentPartner does not override it, so its
	 * entries print in Object's default form. phoneFee, allowOrderType and allowMobileWalletPay
	 * are not part of this text.
	 */
	@Override
	public String toString() {
		return "ProductDetailBean [productId=" + productId + ", productName="
				+ productName + ", productType=" + productType
				+ ", couponType=" + couponType + ", couponValue=" + couponValue
				+ ", primePrice=" + primePrice + ", onlinePrice=" + onlinePrice
				+ ", offlinePrice=" + offlinePrice + ", beginDate=" + beginDate
				+ ", endDate=" + endDate + ", orderNumber=" + orderNumber
				+ ", imageUrl=" + imageUrl + ", isRefund=" + isRefund
				+ ", isExpiredRefund=" + isExpiredRefund
				+ ", recentPartnerList=" + recentPartnerList
				+ ", supportPartnerCount=" + supportPartnerCount
				+ ", commentCount=" + commentCount + ", goodCommentCount="
				+ goodCommentCount + ", detail=" + detail + ", tips=" + tips
				+ ", productShow=" + productShow + ", category=" + category
				+ ", subCategory=" + subCategory + ", allowOfflinePay="
				+ allowOfflinePay + ", allowPointBuy=" + allowPointBuy
				+ ", pointPrice=" + pointPrice + ", otherProductsList="
				+ otherProductsList + ", isAllowPhoneFeePay="
				+ isAllowPhoneFeePay + ", channelId=" + channelId
				+ ", imageDetailListUrl=" + imageDetailListUrl + "]";
	}
	
	
	/**
	 * Appends to imageDetailListUrl without clearing it. For "a.jpg;b.jpg;" String.split drops the
	 * trailing empty piece and adds "a.jpg" and "b.jpg"; for "a;;b" it keeps the empty middle
	 * piece and adds "a", "" and "b". Any exception is printed and passed to LogUtil.ex rather
	 * than thrown, so the constructor still completes.
	 */
	private void splitListImageUrl(String imageListUrl){
		try {
			// TextUtils.isEmpty is true for both null and "", so nothing is added in either case.
			if(!TextUtils.isEmpty(imageListUrl)){
			// A string without ";" is added whole, which is the same single entry split would
			// return for it.
			if(!imageListUrl.contains(";")){
				imageDetailListUrl.add(imageListUrl);	
			}else{
			String[] image=imageListUrl.split(";");
			for (int i = 0; i < image.length; i++){
				imageDetailListUrl.add(image[i]);	
			}
		  }
		}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.ex(e);
		}
	}
	
	/**
	 * Static nested class, so it can be created without a ProductDetailBean. partnerid and
	 * partnername are required; all other keys are optional and default to null or 0.0.
	 */
	public static class RecentPartner {

		private int partnerId;

		private String partnerName;

		/**
		 * Kept as the server's string, not converted to a number.
		 */
		private String distance;

		private String address;

		private String locationImage;
		
		private String phone;
		
		/**
		 * longitude and latitude stay 0.0 when their keys are absent, which is also a valid
		 * coordinate, so 0.0 alone does not mean "missing".
		 */
		private double longitude;

		private double latitude;		
		
		public RecentPartner(JSONObject jObj) throws JSONException {
			super();
			partnerId = jObj.getInt("partnerid");
			partnerName = jObj.getString("partnername");
			if (!jObj.isNull("distance")) {
				distance = jObj.getString("distance");
			}
			if (!jObj.isNull("address")) {
				address = jObj.getString("address");
			}
			if (!jObj.isNull("locationimage")) {
				locationImage = jObj.getString("locationimage");
			}
			if (!jObj.isNull("phone")) {
				phone = jObj.getString("phone");
			}
			if (!jObj.isNull("longitude")) {
				longitude = jObj.getDouble("longitude");
			}
			
			if (!jObj.isNull("latitude")) {
				latitude = jObj.getDouble("latitude");
			}
		}

		public int getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(int partnerId) {
			this.partnerId = partnerId;
		}

		public String getPartnerName() {
			return partnerName;
		}

		public void setPartnerName(String partnerName) {
			this.partnerName = partnerName;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getLocationImage() {
			return locationImage;
		}

		public void setLocationImage(String locationImage) {
			this.locationImage = locationImage;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		
	}
	
	/**
	 * Non-static inner class, so code outside ProductDetailBean needs an enclosing bean (bean.new
	 * OtherProductList(json)) to create one.
	 */
	public class OtherProductList {
		private int productId;

		private String productName;

		public OtherProductList(JSONObject jsonObject) throws JSONException {
			super();
			productId = jsonObject.getInt("productid");
			// The name comes from key "title", not "productname" as in the outer bean.
			productName = jsonObject.getString("title");
			// optInt returns 0 when "producttype" is absent or not numeric, so unlike productid
			// and title this key never throws.
			productType = jsonObject.optInt("producttype");
		}

		/**
		 * Declared in this inner class, so it shadows the outer productType and the constructor's
		 * assignment above fills this field, not the bean's.
		 */
		private int productType;

		public int getProductType() {
			return productType;
		}

		public void setProductType(int productType) {
			this.productType = productType;
		}

		public int getProductId() {
			return productId;
		}

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		@Override
		public String toString() {
			return "OtherProductList [productId=" + productId
					+ ", productName=" + productName + ", productType="
					+ productType + "]";
		}
		
		
	}
	
	
}
