/*
 * Builds a merchant detail record from one JSON object, turning its nested score, comment,
 * property, product and recent-product data into child objects and lists. Product, Property and
 * RecentProductList are inner classes that the outer constructor builds from nested arrays, so
 * each one carries a reference to the bean that created it. Some keys are required, and if one is
 * absent the whole constructor throws JSONException. Other keys fall back to empty strings, zero,
 * null or empty lists. After parsing, getters and setters expose the fields, and the list getters
 * return the bean's own lists.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户对象
 */
public class PartnerDetailBean implements Serializable {
	/**
	 * An explicit serial version; changing it makes instances that were serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String partnerId; // 商户ID
	private String parterName; // 商户名称
	private String iconUrl; // 商户显示的Icon 的url
	private String address; // 商户地址
	private String phoneNumber; // 商户的联系方式
	/**
	 * The group-purchase and coupon fields below are filled only when the JSON has no usable
	 * product array; otherwise they stay null.
	 */
	private String groupPurchaseId;
	private String groupPurchaseTitle;
	private String couponTitle;
	private String couponId;
	/**
	 * Created up front so the JSON constructor never leaves the score null, even when partnerscore
	 * is missing or JSON null; setValuesFromJson fills this same instance in place.
	 */
	private PartnerListBean.PartnerScore partnerScore = new PartnerListBean.PartnerScore(); // 商户评分
	/**
	 * Empty, not null, after the JSON constructor when the comment key is missing, and the same
	 * holds for the three lists below.
	 */
	private List<CommentBean> commentList = new ArrayList<CommentBean>(); // 用户点评列表

	private int chainStoreCount; // 商户的连锁店

	private String groupId; // 商户所属团体Id

	private String others; // 商户其它项 名称与详情

	private List<Property> propertys = new ArrayList<Property>(); // 商户properties
	private List<Product> products = new ArrayList<Product>(); // 商户产品列表
	private List<RecentProductList> recentProductLists = new ArrayList<PartnerDetailBean.RecentProductList>();
	/**
	 * Both coordinates stay 0.0 when absent or JSON null, so a real 0.0 cannot be told apart from
	 * a missing value.
	 */
	private double longitude; // 经度
	private double latitude; // 纬度

	private int category; // 商户1级分类ID
	private int subCategory; // 商户2级分类ID

	private String partnerShow; // 商户简单介绍
	private boolean partnerLevel;
	/**
	 * Stays null, not empty, when description is missing, unlike address and phone.
	 */
	private String description; // 上面简单介绍不同的是，这个是详细介绍

	/**
	 * Leaves empty lists, a fresh score object, null strings and zero numbers.
	 */
	public PartnerDetailBean() {
		super();
	}

	/**
	 * The get calls throw JSONException on a missing key. That makes partnerid, partnername,
	 * iconurl, chainstorecount, groupid, others, category, subcategory, partnershow and
	 * partnerlevel required, and a failure part-way leaves the caller with no object.
	 */
	public PartnerDetailBean(JSONObject json) throws JSONException {
		super();
		partnerId = json.getString("partnerid");// 商户ID
		parterName = json.getString("partnername");// 商户名称
		iconUrl = json.getString("iconurl");// 商户显示的Icon 的url
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// gives an empty string here rather than null.
		if (!json.isNull("address")) {
			address = json.getString("address");// 商户地址
		} else {
			address = "";
		}
		if (!json.isNull("phone")) {
			phoneNumber = json.getString("phone");// 商户的联系方式
		} else {
			phoneNumber = "";
		}

		// When the score is absent, the pre-built score object keeps its freshly constructed
		// state.
		if (!json.isNull("partnerscore")) {
			partnerScore.setValuesFromJson(json.getJSONObject("partnerscore"));
		}

		// Each array element must be a JSON object; getJSONObject throws on anything else and
		// aborts the whole constructor.
		if (!json.isNull("comment")) {
			JSONArray jArr = json.getJSONArray("comment");
			int len = jArr.length();
			for (int i = 0; i < len; i++) {
				commentList.add(new CommentBean(jArr.getJSONObject(i)));
			}
		}

		// Required: a missing key, or a value that cannot be read as a number, throws.
		chainStoreCount = json.getInt("chainstorecount"); // 商户的连锁店
		groupId = json.getString("groupid");

		others = json.getString("others"); // 商户其它项 名称与详情

		if (!json.isNull("longitude")) {
			longitude = json.getDouble("longitude"); // 经度
		}
		if (!json.isNull("latitude")) {
			latitude = json.getDouble("latitude"); // 纬度
		}

		category = json.getInt("category"); // 商户1级分类ID
		subCategory = json.getInt("subcategory"); // 商户2级分类ID

		// Each Property built here is bound to this bean as its enclosing instance.
		if (!json.isNull("property")) {
			JSONArray jsonArray = json.getJSONArray("property");// 商户properties
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				Property property = new Property(jObj);
				propertys.add(property);
			}
		}
		partnerShow = json.getString("partnershow"); // 商户simple introduce
		// The value must be a boolean or the string true or false; anything else makes getBoolean
		// throw.
		partnerLevel = json.getBoolean("partnerlevel");

		// Products and the coupon/group-purchase fields are filled in either-or fashion. With a
		// product array only products is filled; without one, products stays empty and the four
		// fields below are read.
		if (!json.isNull("product")) {
			JSONArray jsonArray = json.getJSONArray("product");// 商户产品列表
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				Product p = new Product(jObj);
				products.add(p);
			}
		} else {
			// 在没有product 内容时，仍读取团购和优惠券ID
			LogUtil.e("product key is null");
			// Missing ids default to "0" and missing titles to null. For example, JSON with only
			// couponid "12" gives couponId "12", groupPurchaseId "0" and both titles null.
			groupPurchaseId = json.optString("grouppurchaseid", "0");
			groupPurchaseTitle = json.optString("grouppurchasetitle",	null);
			couponTitle = json.optString("coupontitle", null);
			couponId = json.optString("couponid", "0");
		}

		if (!json.isNull("description")) {
			description = json.getString("description");// 商户description
		}

		if (!json.isNull("recentproductlist")) {
			JSONArray array = json.getJSONArray("recentproductlist");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.getJSONObject(i);
				recentProductLists.add(new RecentProductList(jobj));
			}
		}

	}

	/**
	 * Returns the bean's own list, so changes the caller makes to it show up in this bean and in
	 * toString.
	 */
	public List<Property> getPropertys() {
		return propertys;
	}

	/**
	 * Replaces the list reference outright; passing null makes getPropertys return null.
	 */
	public void setPropertys(List<Property> propertys) {
		this.propertys = propertys;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getParterName() {
		return parterName;
	}

	public void setParterName(String parterName) {
		this.parterName = parterName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getGroupPurchaseId() {
		return groupPurchaseId;
	}

	public void setGroupPurchaseId(String groupPurchaseId) {
		this.groupPurchaseId = groupPurchaseId;
	}

	public String getGroupPurchaseTitle() {
		return groupPurchaseTitle;
	}

	public void setGroupPurchaseTitle(String groupPurchaseTitle) {
		this.groupPurchaseTitle = groupPurchaseTitle;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public PartnerListBean.PartnerScore getPartnerScore() {
		return partnerScore;
	}

	public void setPartnerScore(
			PartnerListBean.PartnerScore partnerScore) {
		this.partnerScore = partnerScore;
	}

	public int getChainStoreCount() {
		return chainStoreCount;
	}

	public void setChainStoreCount(int chainStoreCount) {
		this.chainStoreCount = chainStoreCount;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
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

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<CommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentBean> commentList) {
		this.commentList = commentList;
	}

	public String getPartnerShow() {
		return partnerShow;
	}

	public void setPartnerShow(String partnerShow) {
		this.partnerShow = partnerShow;
	}

	public boolean isPartnerLevel() {
		return partnerLevel;
	}

	public void setPartnerLevel(boolean partnerLevel) {
		this.partnerLevel = partnerLevel;
	}

	public List<RecentProductList> getRecentProductLists() {
		return recentProductLists;
	}

	public void setRecentProductLists(
			List<RecentProductList> recentProductLists) {
		this.recentProductLists = recentProductLists;
	}

	/**
	 * Expands each list through its elements' toString, so a bean with many comments or products
	 * yields a long single-line string.
	 */
	@Override
	public String toString() {
		return "PartnerDetailBean [partnerId=" + partnerId + ", parterName="
				+ parterName + ", iconUrl=" + iconUrl + ", address=" + address
				+ ", phoneNumber=" + phoneNumber + ", groupPurchaseId="
				+ groupPurchaseId + ", groupPurchaseTitle="
				+ groupPurchaseTitle + ", couponTitle=" + couponTitle
				+ ", couponId=" + couponId + ", partnerScore=" + partnerScore
				+ ", commentList=" + commentList + ", chainStoreCount="
				+ chainStoreCount + ", groupId=" + groupId + ", others="
				+ others + ", propertys=" + propertys + ", products="
				+ products + ", recentProductLists=" + recentProductLists
				+ ", longitude=" + longitude + ", latitude=" + latitude
				+ ", category=" + category + ", subCategory=" + subCategory
				+ ", partnerShow=" + partnerShow + ", partnerLevel="
				+ partnerLevel + ", description=" + description + "]";
	}

	/**
	 * An inner class bound to an enclosing PartnerDetailBean. Outside code must create one with
	 * bean.new Product(...), and serializing a Product also serializes that bean.
	 */
	public class Product implements Serializable {
		private static final long serialVersionUID = 1L;
		private String prouductId; // 商户产品Id
		private String prouductName; // 商户产品名
		private int prouductType; // 商户产品类型
		private String productDesc; // 产品描述
		/**
		 * Kept as the raw string of the point key, not parsed to a number.
		 */
		private String productPoint; // 产品点数
		/**
		 * Both prices are NaN, not zero, when their key is missing, because optDouble without a
		 * fallback returns NaN.
		 */
		private double productOnlinePrice; // 产品价格
		private double productPrimePrice; // 产品价格
		private String productImageUrl; // 产品图片路径
		private boolean isProductAllowPoint; // 是否允许积分购买

		public Product() {
		}

		/**
		 * No key is required, since each opt call falls back instead of throwing. A missing
		 * productid gives "0", productname gives null, and summary, imageurl or point give empty
		 * strings. A missing producttype gives 0 and a missing allowpointbuy gives false.
		 */
		public Product(JSONObject jObj) throws JSONException {

			prouductId = jObj.optString("productid", "0"); // 商户产品Id
			prouductName = jObj.optString("productname", null); // 商户产品名
			prouductType = jObj.optInt("producttype", 0); // 商户产品类型
			productDesc = jObj.optString("summary"); // 产品描述
			productImageUrl = jObj.optString("imageurl");
			productPoint = jObj.optString("point"); // 产品点数
			productOnlinePrice = jObj.optDouble("onlineprice"); // 产品价格
			productPrimePrice = jObj.optDouble("primeprice"); // 产品价格

			isProductAllowPoint = jObj.optBoolean("allowpointbuy"); // 商品是否允许积分消费

		}

		public boolean isProductAllowPoint() {
			return isProductAllowPoint;
		}

		public void setProductAllowPoint(boolean isProductAllowPoint) {
			this.isProductAllowPoint = isProductAllowPoint;
		}

		public String getProductDesc() {
			return productDesc;
		}

		public void setProductDesc(String productDesc) {
			this.productDesc = productDesc;
		}

		public String getProductPoint() {
			return productPoint;
		}

		public void setProductPoint(String productPoint) {
			this.productPoint = productPoint;
		}

		public double getProductOnlinePrice() {
			return productOnlinePrice;
		}

		public void setProductOnlinePrice(double productOnlinePrice) {
			this.productOnlinePrice = productOnlinePrice;
		}

		public double getProductPrimePrice() {
			return productPrimePrice;
		}

		public void setProductPrimePrice(double productPrimePrice) {
			this.productPrimePrice = productPrimePrice;
		}

		public String getProductImageUrl() {
			return productImageUrl;
		}

		public void setProductImageUrl(String productImageUrl) {
			this.productImageUrl = productImageUrl;
		}

		public String getProuductId() {
			return prouductId;
		}

		public void setProuductId(String prouductId) {
			this.prouductId = prouductId;
		}

		public String getProuductName() {
			return prouductName;
		}

		public void setProuductName(String prouductName) {
			this.prouductName = prouductName;
		}

		public int getProuductType() {
			return prouductType;
		}

		public void setProuductType(int prouductType) {
			this.prouductType = prouductType;
		}

		@Override
		public String toString() {
			return "Product [prouductId=" + prouductId + ", prouductName="
					+ prouductName + ", prouductType=" + prouductType
					+ ", productDesc=" + productDesc + ", productPoint="
					+ productPoint + ", productOnlinePrice="
					+ productOnlinePrice + ", productPrimePrice="
					+ productPrimePrice + ", productImageUrl="
					+ productImageUrl + "]";
		}
	}

	/**
	 * An inner class bound to its enclosing bean, like Product, so it needs an enclosing instance
	 * to be created or serialized.
	 */
	public class Property implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id; // Property的Id
		private int propertyClassid; // Property的类型
		private String property; // Property的名称
		private int propertyValue;

		public Property() {
		}

		/**
		 * Every key is required. A missing key or an unreadable value throws JSONException, which
		 * propagates out of the enclosing bean's constructor and aborts it.
		 */
		public Property(JSONObject json) throws JSONException {
			id = json.getInt("id"); // property Id
			propertyClassid = json.getInt("propertyclassid");
			property = json.getString("property");
			propertyValue = json.getInt("propertyvalue");
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getPropertyClassid() {
			return propertyClassid;
		}

		public void setPropertyClassid(int propertyClassid) {
			this.propertyClassid = propertyClassid;
		}

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public int getPropertyValue() {
			return propertyValue;
		}

		public void setPropertyValue(int propertyValue) {
			this.propertyValue = propertyValue;
		}

		@Override
		public String toString() {
			return "Property [id=" + id + ", propertyClassid="
					+ propertyClassid + ", property=" + property
					+ ", propertyValue=" + propertyValue + "]";
		}
	}

	/**
	 * Holds one entry of the recentproductlist array: its type, id and title.
	 */
	public class RecentProductList implements Serializable {
		private static final long serialVersionUID = 1L;

		private int recentProductType;
		private String recentProductId;
		private String recentProductName;

		public RecentProductList() {

		}

		/**
		 * All keys are optional: a missing productid or title gives an empty string and a missing
		 * producttype gives 0. The name field is read from the title key.
		 */
		public RecentProductList(JSONObject jsonObject) throws JSONException {

			recentProductId = jsonObject.optString("productid");
			recentProductName = jsonObject.optString("title");
			recentProductType = jsonObject.optInt("producttype");
		}

		public int getRecentProductType() {
			return recentProductType;
		}

		public void setRecentProductType(int recentProductType) {
			this.recentProductType = recentProductType;
		}

		public String getRecentProductId() {
			return recentProductId;
		}

		public void setRecentProductId(String recentProductId) {
			this.recentProductId = recentProductId;
		}

		public String getRecentProductName() {
			return recentProductName;
		}

		public void setRecentProductName(String recentProductName) {
			this.recentProductName = recentProductName;
		}

		@Override
		public String toString() {
			return "RecentProductList [recentProductType=" + recentProductType
					+ ", recentProductId=" + recentProductId
					+ ", recentProductName=" + recentProductName + "]";
		}
	}
}
