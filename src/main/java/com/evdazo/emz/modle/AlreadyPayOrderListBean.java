/*
 * Holds one paid-order list entry read from a JSON object, with a getter and setter per field and
 * a toString that prints all twelve values. The JSON constructor fills the fields from lowercase
 * keys, and the no-argument constructor leaves every field at its Java default so a caller can
 * fill it through the setters.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyPayOrderListBean {
	
	/**
	 * Kept as the raw text from addtime, as is orderTime; neither is parsed into a date here.
	 */
	private String addTime;
	private int category;
	private int subcategory;
	private boolean isOnlinPay;
	private int productId;
	private int orderId;
	private String iconUrl;
	private String orderTime;
	private int couponCount;
	private int productType;
	private String productName;
	private boolean seatSelect;
	
	/**
	 * Each key is read only when isNull reports it present and not JSON null, so a missing or null
	 * key leaves the field at its default: 0 for ints, false for booleans and null for Strings. A
	 * key that is present but can't be converted still throws JSONException, for example
	 * "orderid":"abc", and the half-filled object is never returned.
	 */
	public AlreadyPayOrderListBean(JSONObject jobj) throws JSONException{
		if(!jobj.isNull("addtime")){
			this.addTime = jobj.getString("addtime");
		}
		
		if(!jobj.isNull("category")){
			this.category = jobj.getInt("category");
		}
		
		if(!jobj.isNull("subcategory")){
			this.subcategory = jobj.getInt("subcategory");
		}
		
		// A value that is neither a boolean nor the text true or false makes getBoolean throw.
		if(!jobj.isNull("isonlinpay")){
			this.isOnlinPay = jobj.getBoolean("isonlinpay");
		}
		
		if(!jobj.isNull("productid")){
			this.productId = jobj.getInt("productid");
		}
		
		if(!jobj.isNull("orderid")){
			this.orderId = jobj.getInt("orderid");
		}
		
		if(!jobj.isNull("iconurl")){
			this.iconUrl = jobj.getString("iconurl");
		}
		
		if(!jobj.isNull("ordertime")){
			this.orderTime = jobj.getString("ordertime");
		}
		
		if(!jobj.isNull("couponcount")){
			this.couponCount = jobj.getInt("couponcount");
		}
		
		if(!jobj.isNull("producttype")){
			this.productType = jobj.getInt("producttype");
		}
		
		if(!jobj.isNull("productname")){
			this.productName = jobj.getString("productname");
		}
		
		if(!jobj.isNull("seatselect")){
			this.seatSelect = jobj.getBoolean("seatselect");
		}
	}

	/**
	 * Builds an empty entry whose fields stay at their defaults until the setters fill them.
	 */
	public AlreadyPayOrderListBean() {
		
	}
	public boolean isSeatSelect() {
		return seatSelect;
	}

	public void setSeatSelect(boolean seatSelect) {
		this.seatSelect = seatSelect;
	}

	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}
	/**
	 * This accessor pair follows the bean pattern that drops the is prefix, giving isOnlinPay and
	 * setOnlinPay.
	 */
	public boolean isOnlinPay() {
		return isOnlinPay;
	}
	public void setOnlinPay(boolean isOnlinPay) {
		this.isOnlinPay = isOnlinPay;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public String toString() {
		return "AlreadyPayOrderListBean [addTime=" + addTime + ", orderTime="
				+ orderTime + ", category=" + category + ", subcategory="
				+ subcategory + ", isOnlinPay=" + isOnlinPay + ", productId="
				+ productId + ", orderId=" + orderId + ", iconUrl=" + iconUrl
				+ ", couponCount=" + couponCount + ", productType="
				+ productType + ", productName=" + productName
				+ ", seatSelect=" + seatSelect + "]";
	}
	
	
}
