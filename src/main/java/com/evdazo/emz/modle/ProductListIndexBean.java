/*
 * Turns one partner JSON object into its name, distance text, coordinates and a list of
 * PartnerProductList products. Every top-level key is optional and stays null or 0.0 when absent,
 * so an empty object still yields a bean with an empty product list. Each product entry, by
 * contrast, requires its keys from productid through imageurl and throws JSONException on the
 * first one missing, aborting the whole bean. Getters return the live list, so callers that change
 * it change this bean.
 */
package com.evdazo.emz.modle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListIndexBean {
	private String partnerName;
	/**
	 * Filled from key "distance", stored as text, and null when that key is absent.
	 */
	private String distances;
	private double longitude;
	private double latitude;
	
	/**
	 * Starts empty so the constructor can append, and a missing "partnerproductlist" leaves it
	 * empty rather than null.
	 */
	private List<PartnerProductList> partnerProductList 
	= new ArrayList<ProductListIndexBean.PartnerProductList>();
	
	public ProductListIndexBean() {
		super();
	}
	
	public ProductListIndexBean(JSONObject jObj) throws JSONException {
		super();
		if (!jObj.isNull("partnername")) {
			partnerName = jObj.getString("partnername");
		}
		if (!jObj.isNull("distance")) {
			distances = jObj.getString("distance");
		}
		if (!jObj.isNull("longitude")) {
			longitude = jObj.getDouble("longitude");
		}
		if (!jObj.isNull("latitude")) {
			latitude = jObj.getDouble("latitude");
		}
		// Every element must be an object; a non-object element or a product missing a required
		// key aborts construction.
		if (!jObj.isNull("partnerproductlist")) {
			JSONArray jsonArray = jObj.getJSONArray("partnerproductlist");
			for (int i = 0; i < jsonArray.length(); i++) {
				partnerProductList.add(new PartnerProductList(jsonArray.getJSONObject(i)));
			}
		}
	}

	
	
	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getDistances() {
		return distances;
	}

	public void setDistances(String distances) {
		this.distances = distances;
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

	public List<PartnerProductList> getPartnerProductList() {
		return partnerProductList;
	}

	public void setPartnerProductList(List<PartnerProductList> partnerProductList) {
		this.partnerProductList = partnerProductList;
	}




	/**
	 * Non-static inner class, so each product holds a reference to its enclosing
	 * ProductListIndexBean and outside code needs an outer instance to create one.
	 */
	public class PartnerProductList {
		private int productId_;
		private String productName_;
		private int productType_;
		private int couponType_;
		private double salePrice_;
		private double primePrice_;
		private int orderNumber_;
		private String summary_;
		private String iconUrl_;
		private String imageUrl_;
		private String pointPrice_;
		private boolean isAllowPointBuy_;
		private boolean isAllowPhonefeePay_;

		
		
		/**
		 * Leaves every field at its Java default; values then come only through the setters.
		 */
		public PartnerProductList() {
			super();
		}
		
		public PartnerProductList(JSONObject jObj) throws JSONException {
			super();
			productId_ = jObj.getInt("productid");
			productName_ = jObj.getString("productname");
			productType_ = jObj.getInt("producttype");
			// coupontype is required here, unlike ProductDetailBean, which reads it only when
			// present.
			couponType_ = jObj.getInt("coupontype");
			salePrice_ = jObj.getDouble("saleprice");
			primePrice_ = jObj.getDouble("primeprice");
			orderNumber_ = jObj.getInt("ordernumber");
			summary_ = jObj.getString("summary");
			iconUrl_ = jObj.getString("iconurl");
			imageUrl_ = jObj.getString("imageurl");
			// The three trailing keys are optional: pointPrice_ stays null and both flags stay
			// false when absent or JSON null.
			if (!jObj.isNull("point")) {
				pointPrice_ = jObj.getString("point");
			}
			if (!jObj.isNull("allowpointbuy")) {
				isAllowPointBuy_ =jObj.getBoolean("allowpointbuy");
			}
			if (!jObj.isNull("allowphonefeepay")) {
				isAllowPhonefeePay_ =jObj.getBoolean("allowphonefeepay");
			}
		}

		public String getSummary_() {
			return summary_;
		}

		public void setSummary_(String summary_) {
			this.summary_ = summary_;
		}

		public String getPointPrice_() {
			return pointPrice_;
		}

		public void setPointPrice_(String pointPrice_) {
			this.pointPrice_ = pointPrice_;
		}

		public double getSalePrice_() {
			return salePrice_;
		}

		public void setSalePrice_(double salePrice_) {
			this.salePrice_ = salePrice_;
		}

		public double getPrimePrice_() {
			return primePrice_;
		}

		public void setPrimePrice_(double primePrice_) {
			this.primePrice_ = primePrice_;
		}

		public int getProductId_() {
			return productId_;
		}

		public void setProductId_(int productId_) {
			this.productId_ = productId_;
		}

		public boolean isAllowPointBuy_() {
			return isAllowPointBuy_;
		}

		public void setAllowPointBuy_(boolean isAllowPointBuy_) {
			this.isAllowPointBuy_ = isAllowPointBuy_;
		}

		public boolean isAllowPhonefeePay_() {
			return isAllowPhonefeePay_;
		}

		public void setAllowPhonefeePay_(boolean isAllowPhonefeePay_) {
			this.isAllowPhonefeePay_ = isAllowPhonefeePay_;
		}

		public int getOrderNumber_() {
			return orderNumber_;
		}

		public void setOrderNumber_(int orderNumber_) {
			this.orderNumber_ = orderNumber_;
		}

		public String getIconUrl_() {
			return iconUrl_;
		}

		public void setIconUrl_(String iconUrl_) {
			this.iconUrl_ = iconUrl_;
		}

		public String getImageUrl_() {
			return imageUrl_;
		}

		public void setImageUrl_(String imageUrl_) {
			this.imageUrl_ = imageUrl_;
		}

		public int getProductType_() {
			return productType_;
		}

		public void setProductType_(int productType_) {
			this.productType_ = productType_;
		}

		public int getCouponType_() {
			return couponType_;
		}

		public void setCouponType_(int couponType_) {
			this.couponType_ = couponType_;
		}

		public String getProductName_() {
			return productName_;
		}

		public void setProductName_(String productName_) {
			this.productName_ = productName_;
		}

		@Override
		public String toString() {
			return "PartnerProductList [summary_=" + summary_
					+ ", pointPrice_=" + pointPrice_ + ", salePrice_="
					+ salePrice_ + ", primePrice_=" + primePrice_
					+ ", productId_=" + productId_ + ", isAllowPointBuy_="
					+ isAllowPointBuy_ + ", isAllowPhonefeePay_="
					+ isAllowPhonefeePay_ + ", orderNumber_=" + orderNumber_
					+ ", iconUrl_=" + iconUrl_ + ", imageUrl_=" + imageUrl_
					+ ", productType_=" + productType_ + ", couponType_="
					+ couponType_ + ", productName_=" + productName_ + "]";
		}
		
		
		
	}
	
}
