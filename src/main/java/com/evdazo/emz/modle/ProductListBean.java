package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品(团购/优惠券)列表的一行
 */
public class ProductListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int productId;
	private String productName;
	private int productType; // 1 优惠券 2 团购
	private String summary;
	private String address;
	private String distance;
	private String iconUrl;
	private int orderNumber;
	private double primePrice;
	private double salePrice;
	private String pointPrice; // 积分价
	private boolean allowPointBuy;
	private double latitude;
	private double longitude;

	public ProductListBean(JSONObject jObj) throws JSONException {
		productId = jObj.optInt("productid");
		productName = jObj.optString("productname");
		productType = jObj.optInt("producttype");
		summary = jObj.optString("summary");
		address = jObj.optString("address");
		distance = jObj.optString("distance");
		iconUrl = jObj.optString("iconurl");
		orderNumber = jObj.optInt("ordernumber");
		primePrice = jObj.optDouble("primeprice", 0);
		salePrice = jObj.optDouble("saleprice", 0);
		pointPrice = jObj.optString("point");
		allowPointBuy = jObj.optBoolean("allowpointbuy");
		latitude = jObj.optDouble("latitude", 0);
		longitude = jObj.optDouble("longitude", 0);
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductType() {
		return productType;
	}

	public String getSummary() {
		return summary;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public double getPrimePrice() {
		return primePrice;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public String getPointPrice() {
		return pointPrice;
	}

	public boolean isAllowPointBuy() {
		return allowPointBuy;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
