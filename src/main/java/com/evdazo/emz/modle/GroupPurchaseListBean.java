/*
 * Holds one entry of a group-buy product list, filled from a JSON object, with getters and setters
 * for each field and a toString that prints every field. It is marked deprecated, so the compiler
 * warns wherever it is used. The JSON constructor fills only some fields, and the coordinates are
 * left at zero for their setters to fill.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购商品数据
 *
 */
@Deprecated
public class GroupPurchaseListBean implements Serializable{

	/**
	 * Fixed serialization version id; altering it stops earlier serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	// 商品id
	private int groupPurchaseId;
	// 商品名称
	private String groupPurchaseName;
	// 商品类型
	private int productType;
	// 优惠券类型
	private int couponType;
	// 商品原价格
	private double primePrice;
	// 商品折扣价格
	private double salePrice;
	// 商品购买人数
	private int joinPeople;
	// 商品地址
	private String address;

	/**
	 * Kept as the raw JSON string, unlike the prices, which are parsed to double.
	 */
	private String distance;
	//商品摘要
	private String summary;
	
	//经度
	private double longitude;
	//纬度
	private double latitude;
	//图片url
	private String iconUrl;
	
	/**
	 * Strict getters: every key read here must be present with a convertible value, or
	 * JSONException is thrown. getDouble accepts numeric strings, so "12.5" for primeprice gives
	 * 12.5. The purchaser count comes from the "ordernumber" key. longitude and latitude are not
	 * read, so they stay 0.0 until their setters are called.
	 */
	public GroupPurchaseListBean(JSONObject jObj) throws JSONException{
		groupPurchaseId=jObj.getInt("productid");                       
		groupPurchaseName=jObj.getString("productname");
		productType=jObj.getInt("producttype");
		couponType=jObj.getInt("coupontype");
		primePrice=jObj.getDouble("primeprice");
		salePrice=jObj.getDouble("saleprice");
		joinPeople=jObj.getInt("ordernumber");                       
		address=jObj.getString("address");
		distance=jObj.getString("distance");
		summary=jObj.getString("summary");
		iconUrl=jObj.getString("iconurl");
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public int getGroupPurchaseId() {
		return groupPurchaseId;
	}
	
	public void setGroupPurchaseId(int groupPurchaseId) {
		this.groupPurchaseId = groupPurchaseId;
	}
	public String getGroupPurchaseName() {
		return groupPurchaseName;
	}
	public void setGroupPurchaseName(String groupPurchaseName) {
		this.groupPurchaseName = groupPurchaseName;
	}
	public double getPrimePrice() {
		return primePrice;
	}
	public void setPrimePrice(double primePrice) {
		this.primePrice = primePrice;
	}
	public double getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
	public int getJoinPeople() {
		return joinPeople;
	}
	public void setJoinPeople(int joinPeople) {
		this.joinPeople = joinPeople;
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

    /**
     * Prints the coordinates too, which read 0.0 when the setters were never called.
     */
    @Override
    public String toString() {
        return "GroupPurchaseListBean [groupPurchaseId=" + groupPurchaseId
                + ", groupPurchaseName=" + groupPurchaseName + ", productType="
                + productType + ", couponType=" + couponType + ", primePrice="
                + primePrice + ", salePrice=" + salePrice + ", joinPeople="
                + joinPeople + ", address=" + address + ", distance="
                + distance + ", summary=" + summary + ", longitude="
                + longitude + ", latitude=" + latitude + ", iconUrl=" + iconUrl
                + "]";
    }
}
