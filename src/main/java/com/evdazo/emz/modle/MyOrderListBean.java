/*
 * Parses one unpaid-order row from JSON: the product, quantity, price, and flags for each payment
 * method offered. Point and phone fee are kept as the server's strings and are never parsed to
 * numbers.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未付款订单列表的一行
 */
public class MyOrderListBean {

	private String orderId;
	private String productId;
	private String productName;
	private String imageUrl;
	private int count;
	private double sellingPrice;
	private String point; // 积分单价
	private boolean pointBuy;
	private boolean phoneFeePay;
	private String phoneFee; // 话费单价
	private boolean mobileWalletPay;
	private boolean seatSelect; // 电影选座订单

	public MyOrderListBean(JSONObject jObj) throws JSONException {
		orderId = jObj.optString("orderid");
		productId = jObj.optString("productid");
		productName = jObj.optString("productname");
		imageUrl = jObj.optString("imageurl");
		count = jObj.optInt("count");
		// A missing or non-numeric selling price reads as 0.0.
		sellingPrice = jObj.optDouble("sellingprice", 0);
		point = jObj.optString("point");
		// optBoolean is false for a missing key. It also accepts the strings "true" and "false" in
		// any case, and treats any other value as false.
		pointBuy = jObj.optBoolean("pointbuy");
		phoneFeePay = jObj.optBoolean("phonefeepay");
		phoneFee = jObj.optString("phonefee");
		mobileWalletPay = jObj.optBoolean("mobilewalletpay");
		seatSelect = jObj.optBoolean("seatselect");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getCount() {
		return count;
	}

	public double getSellingPrice() {
		return sellingPrice;
	}

	public String getPoint() {
		return point;
	}

	public boolean isPointBuy() {
		return pointBuy;
	}

	public boolean isPhoneFeePay() {
		return phoneFeePay;
	}

	public String getPhoneFee() {
		return phoneFee;
	}

	public boolean isMobileWalletPay() {
		return mobileWalletPay;
	}

	public boolean isSeatSelect() {
		return seatSelect;
	}
}
