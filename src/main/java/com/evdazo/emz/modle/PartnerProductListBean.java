package com.evdazo.emz.modle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按商户分组的商品 (getpartnerproduct)：一个商户及其商品列表 partnerproductlist
 */
public class PartnerProductListBean {

	private String partnerId;
	private String partnerName;
	private String productName; // 第一个商品的名称
	private String iconUrl;
	private double latitude;
	private double longitude;
	private List<ProductByPartnerList> productByPartnerList = new ArrayList<ProductByPartnerList>();

	public PartnerProductListBean(JSONObject jObj) throws JSONException {
		partnerId = jObj.optString("partnerid");
		partnerName = jObj.optString("partnername");
		productName = jObj.optString("productname");
		iconUrl = jObj.optString("iconurl");
		latitude = jObj.optDouble("latitude", 0);
		longitude = jObj.optDouble("longitude", 0);
		JSONArray jArr = jObj.optJSONArray("partnerproductlist");
		for (int i = 0; jArr != null && i < jArr.length(); i++) {
			productByPartnerList.add(new ProductByPartnerList(jArr.getJSONObject(i)));
		}
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getProductName() {
		return productName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public List<ProductByPartnerList> getProductByPartnerList() {
		return productByPartnerList;
	}

	/** 商户的一个商品 */
	public static class ProductByPartnerList {
		private int listProductId;
		private int listProductType; // 1 优惠券 2 团购
		private String listProductName;
		private double listSellValueOnline; // 在线价

		public ProductByPartnerList(JSONObject jObj) throws JSONException {
			listProductId = jObj.optInt("productid");
			listProductType = jObj.optInt("producttype");
			listProductName = jObj.optString("productname");
			listSellValueOnline = jObj.optDouble("onlineprice", jObj.optDouble("saleprice", 0));
		}

		public int getListProductId() {
			return listProductId;
		}

		public int getListProductType() {
			return listProductType;
		}

		public String getListProductName() {
			return listProductName;
		}

		public double getListSellValueOnline() {
			return listSellValueOnline;
		}
	}
}
