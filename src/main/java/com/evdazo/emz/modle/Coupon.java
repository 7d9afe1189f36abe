/*
 * Serializable coupon record built positionally from twelve values, with a getter and setter for
 * each and a toString that covers those twelve. The class is marked deprecated, so the compiler
 * warns wherever it is still used.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

@Deprecated
public class Coupon implements Serializable  {
	
	
	/**
	 * Explicit version id: serialized coupons stay readable across builds only while this value
	 * and the field layout stay compatible.
	 */
	private static final long serialVersionUID = 62828110888159372L;
	
	private String address;
	private int coupontype;
	private int distance;
	private String iconurl;
	private String imageurl;
	private int ordernumber;
	private String primeprice;
	private int productid;
	private String productname;
	private int producttype;
	private String saleprice;
	private String summary;
	private Double latitude;
	private Double longitude;
	
	/**
	 * The no-argument form leaves the int fields at 0 and the Strings null until setters fill
	 * them.
	 */
	public Coupon() {
		
	}
	
	

	/**
	 * Arguments are assigned in declaration order, and several neighbours share a type, such as
	 * iconurl and imageurl or primeprice and saleprice. Swapped arguments therefore compile
	 * without complaint and land in the wrong fields.
	 */
	public Coupon(String address, int coupontype, int distance, String iconurl,
			String imageurl, int ordernumber, String primeprice, int productid,
			String productname, int producttype, String saleprice,
			String summary) {
		super();
		this.address = address;
		this.coupontype = coupontype;
		this.distance = distance;
		this.iconurl = iconurl;
		this.imageurl = imageurl;
		this.ordernumber = ordernumber;
		// Prices are held as the text given, so no rounding or arithmetic happens in this class.
		this.primeprice = primeprice;
		this.productid = productid;
		this.productname = productname;
		this.producttype = producttype;
		this.saleprice = saleprice;
		this.summary = summary;
	}



	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(int coupontype) {
		this.coupontype = coupontype;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(int ordernumber) {
		this.ordernumber = ordernumber;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public void setPrimeprice(String primeprice) {
		this.primeprice = primeprice;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public int getProducttype() {
		return producttype;
	}

	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	

	@Override
	public String toString() {
		return "Coupon [address=" + address + ", coupontype=" + coupontype
				+ ", distance=" + distance + ", iconurl=" + iconurl
				+ ", imageurl=" + imageurl + ", ordernumber=" + ordernumber
				+ ", primeprice=" + primeprice + ", productid=" + productid
				+ ", productname=" + productname + ", producttype="
				+ producttype + ", saleprice=" + saleprice + ", summary="
				+ summary + "]";
	}
	
	
	
	
}
