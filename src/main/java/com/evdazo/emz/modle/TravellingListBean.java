/*
 * Holds one product entry of a travel listing, built either from a JSON object with lowercase keys
 * or by reading back from an Android Parcel. The JSON constructor reads every field with getString
 * or getInt, so a missing key throws JSONException and no bean is returned. writeToParcel and the
 * private Parcel constructor must handle the twelve fields in the same order and with the same
 * types, because a Parcel has no field names. CREATOR is how the Android framework reaches that
 * private constructor when it rebuilds a bean, for example from Intent extras.
 */
package com.evdazo.emz.modle;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TravellingListBean implements Parcelable {

	/**
	 * 产品ID：productid
	 */
	private String trav_productId;
	/**
	 * 产品名称：productname
	 */
	private String trav_productName;

	/**
	 * 类型：producttype
	 */
	private int trav_productType;
	/**
	 * 优惠券类型：coupontype
	 */
	private int trav_couponType;
	/**
	 * 销售价：saleprice
	 */
	private String trav_salePrice;
	/**
	 * 原价：primeprice
	 */
	private String trav_primePrice;
	/**
	 * 地址：address
	 */
	private String trav_address;
	/**
	 * 订单量：ordernumber
	 */
	private int trav_orderNumber;
	/**
	 * 距离：distance
	 */
	private String trav_distance;
	/**
	 * 摘要：summary
	 */
	private String trav_summary;

	/**
	 * 图标：iconurl
	 */
	private String trav_iconUrl;

	/**
	 * 图片：imageurl
	 */
	private String trav_imageUrl;

	public String getTrav_iconUrl() {
		return trav_iconUrl;
	}

	public void setTrav_iconUrl(String trav_iconUrl) {
		this.trav_iconUrl = trav_iconUrl;
	}

	public String getTrav_imageUrl() {
		return trav_imageUrl;
	}

	public void setTrav_imageUrl(String trav_imageUrl) {
		this.trav_imageUrl = trav_imageUrl;
	}

	public String getTrav_productId() {
		return trav_productId;
	}

	public void setTrav_productId(String trav_productId) {
		this.trav_productId = trav_productId;
	}

	public String getTrav_productName() {
		return trav_productName;
	}

	public void setTrav_productName(String trav_productName) {
		this.trav_productName = trav_productName;
	}

	public int getTrav_productType() {
		return trav_productType;
	}

	public void setTrav_productType(int trav_productType) {
		this.trav_productType = trav_productType;
	}

	public int getTrav_couponType() {
		return trav_couponType;
	}

	public void setTrav_couponType(int trav_couponType) {
		this.trav_couponType = trav_couponType;
	}

	public String getTrav_salePrice() {
		return trav_salePrice;
	}

	public void setTrav_salePrice(String trav_salePrice) {
		this.trav_salePrice = trav_salePrice;
	}

	public String getTrav_primePrice() {
		return trav_primePrice;
	}

	public void setTrav_primePrice(String trav_primePrice) {
		this.trav_primePrice = trav_primePrice;
	}

	public String getTrav_address() {
		return trav_address;
	}

	public void setTrav_address(String trav_address) {
		this.trav_address = trav_address;
	}

	public int getTrav_orderNumber() {
		return trav_orderNumber;
	}

	public void setTrav_orderNumber(int trav_orderNumber) {
		this.trav_orderNumber = trav_orderNumber;
	}

	public String getTrav_distance() {
		return trav_distance;
	}

	public void setTrav_distance(String trav_distance) {
		this.trav_distance = trav_distance;
	}

	public String getTrav_summary() {
		return trav_summary;
	}

	public void setTrav_summary(String trav_summary) {
		this.trav_summary = trav_summary;
	}

	/**
	 * Leaves every String field null and every int field 0 until the setters fill them.
	 */
	public TravellingListBean() {
		super();
	}

	/**
	 * Each lookup fails on the first absent key with JSONException, so a caller gets either a
	 * fully populated bean or an exception.
	 */
	public TravellingListBean(JSONObject jsonObject) throws JSONException {

		this.trav_productId = jsonObject.getString("productid");
		this.trav_productName = jsonObject.getString("productname");
		// getInt also accepts a numeric string, so "producttype":"3" and "producttype":3 both give
		// 3; non-numeric text throws JSONException.
		this.trav_productType = jsonObject.getInt("producttype");
		this.trav_couponType = jsonObject.getInt("coupontype");
		this.trav_salePrice = jsonObject.getString("saleprice");

		this.trav_primePrice = jsonObject.getString("primeprice");
		this.trav_address = jsonObject.getString("address");
		this.trav_orderNumber = jsonObject.getInt("ordernumber");
		this.trav_distance = jsonObject.getString("distance");
		this.trav_summary = jsonObject.getString("summary");

		this.trav_iconUrl = jsonObject.getString("iconurl");
		this.trav_imageUrl = jsonObject.getString("imageurl");

	}

	@Override
	public String toString() {
		// Lists every field for logging; null strings print as the text null.
		return "TravellingListBean [trav_productId=" + trav_productId
				+ ", trav_productName=" + trav_productName
				+ ", trav_productType=" + trav_productType
				+ ", trav_couponType=" + trav_couponType + ", trav_salePrice="
				+ trav_salePrice + ", trav_primePrice=" + trav_primePrice
				+ ", trav_address=" + trav_address + ", trav_orderNumber="
				+ trav_orderNumber + ", trav_distance=" + trav_distance
				+ ", trav_summary=" + trav_summary + ", trav_iconUrl="
				+ trav_iconUrl + ", trav_imageUrl=" + trav_imageUrl + "]";
	}

	@Override
	public int describeContents() {
		// The flattened form holds no file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This write order is the wire format; the Parcel constructor reads it back field by
		// field, and any change here must be made there too.
		dest.writeString(trav_productId);
		dest.writeString(trav_productName);
		dest.writeInt(trav_productType);
		dest.writeInt(trav_couponType);
		dest.writeString(trav_salePrice);
		dest.writeString(trav_primePrice);
		dest.writeString(trav_address);
		dest.writeInt(trav_orderNumber);
		dest.writeString(trav_distance);
		dest.writeString(trav_summary);
		dest.writeString(trav_iconUrl);
		dest.writeString(trav_imageUrl);

	}

	/**
	 * Private, so rebuilding from a Parcel goes through CREATOR; each read consumes the value
	 * written in the same position by writeToParcel.
	 */
	private TravellingListBean(Parcel source) {
		this.trav_productId = source.readString();
		this.trav_productName = source.readString();
		this.trav_productType = source.readInt();
		this.trav_couponType = source.readInt();
		this.trav_salePrice = source.readString();
		this.trav_primePrice = source.readString();
		this.trav_address = source.readString();
		this.trav_orderNumber = source.readInt();
		this.trav_distance = source.readString();
		this.trav_summary = source.readString();
		this.trav_iconUrl = source.readString();
		this.trav_imageUrl = source.readString();

	}

	public static final Parcelable.Creator<TravellingListBean> CREATOR = new Creator<TravellingListBean>() {

		@Override
		public TravellingListBean[] newArray(int size) {
			// Lets the framework allocate a typed array when it unflattens a list of beans; the
			// slots start null.
			return new TravellingListBean[size];
		}

		@Override
		public TravellingListBean createFromParcel(Parcel source) {
			return new TravellingListBean(source);
		}
	};

}
