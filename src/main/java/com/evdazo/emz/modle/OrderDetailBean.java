/*
 * Parses an order-detail response into product fields, three dates and three lists of nested
 * objects. The constructor reads the plain fields first. It then fills coupons, partners and movie
 * info from their arrays, using the nested classes' constructors. The lists exist from
 * construction and are only ever appended to, so the getters never return null. Each date is
 * converted by TimeUtil and stays null when its key is missing or JSON null.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 (getorderdetail)，读自应答顶层：订单、它的券 (coupons)、适用商户 (partners) 和电影选座信息 (moviesinfos)
 */
public class OrderDetailBean {

	private int productId;
	private int productType; // 1 优惠券 2 团购
	private String productName;
	private String imageUrl;
	private String partnerId;
	private String partnerName;
	private int category;
	private int subCategory;
	private boolean offlinePay;
	private Date endDate;
	private Date addTime;
	private Date payTime; // 到店付款时为 null
	/**
	 * Created here so that each list is empty, not null, when the response lacks the matching
	 * array.
	 */
	private List<CouponInfo> coupons = new ArrayList<CouponInfo>();
	private List<Partner> partners = new ArrayList<Partner>();
	private List<MoviesOrderDetaiInfo> moviesInfos = new ArrayList<MoviesOrderDetaiInfo>();

	public OrderDetailBean(JSONObject jObj) throws JSONException {
		productId = jObj.optInt("productid");
		// A missing producttype reads as 0, outside the two listed values.
		productType = jObj.optInt("producttype");
		productName = jObj.optString("productname");
		imageUrl = jObj.optString("imageurl");
		partnerId = jObj.optString("partnerid");
		partnerName = jObj.optString("partnername");
		category = jObj.optInt("category");
		subCategory = jObj.optInt("subcategory");
		// Read from the key isofflinepay; false when the key is missing.
		offlinePay = jObj.optBoolean("isofflinepay");
		if (!jObj.isNull("enddate")) {
			endDate = TimeUtil.getDateFromDateString(jObj.getString("enddate"));
		}
		if (!jObj.isNull("addtime")) {
			addTime = TimeUtil.getDateFromDateString(jObj.getString("addtime"));
		}
		if (!jObj.isNull("paytime")) {
			payTime = TimeUtil.getDateFromDateString(jObj.getString("paytime"));
		}
		JSONArray jArr = jObj.optJSONArray("coupons");
		// The null test inside the loop condition ends the loop at once when the array is missing.
		// A non-object element makes getJSONObject throw JSONException, which aborts the whole
		// constructor.
		for (int i = 0; jArr != null && i < jArr.length(); i++) {
			coupons.add(new CouponInfo(jArr.getJSONObject(i)));
		}
		jArr = jObj.optJSONArray("partners");
		for (int i = 0; jArr != null && i < jArr.length(); i++) {
			partners.add(new Partner(jArr.getJSONObject(i)));
		}
		jArr = jObj.optJSONArray("moviesinfos");
		// Stays empty for any response without moviesinfos.
		for (int i = 0; jArr != null && i < jArr.length(); i++) {
			moviesInfos.add(new MoviesOrderDetaiInfo(jArr.getJSONObject(i)));
		}
	}

	public int getProductId() {
		return productId;
	}

	public int getProductType() {
		return productType;
	}

	public String getProductName() {
		return productName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public int getCategory() {
		return category;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public boolean isOfflinePay() {
		return offlinePay;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getAddTime() {
		return addTime;
	}

	public Date getPayTime() {
		return payTime;
	}

	/**
	 * These getters return the bean's own lists, so a caller that adds or removes items changes
	 * this bean.
	 */
	public List<CouponInfo> getCoupons() {
		return coupons;
	}

	public List<Partner> getPartners() {
		return partners;
	}

	public List<MoviesOrderDetaiInfo> getMoviesInfos() {
		return moviesInfos;
	}

	/** 订单中的一张券 */
	public static class CouponInfo {
		private int couponId;
		private int channelId; // 3001 券号+密码, 3004 电影选座, 其他 条码
		private String couponCode;

		/**
		 * A missing channelid reads as 0, which falls in the "other" group of the field comment.
		 */
		public CouponInfo(JSONObject jObj) throws JSONException {
			couponId = jObj.optInt("couponid");
			channelId = jObj.optInt("channelid");
			couponCode = jObj.optString("couponcode");
		}

		public int getCouponId() {
			return couponId;
		}

		public int getChannelId() {
			return channelId;
		}

		public String getCouponCode() {
			return couponCode;
		}
	}

	/** 适用商户 */
	public static class Partner {
		private String address;
		private double longitude;
		private double latitude;

		/**
		 * Coordinates default to 0.0 when missing, so callers cannot tell a partner with no
		 * position from one at latitude 0, longitude 0.
		 */
		public Partner(JSONObject jObj) throws JSONException {
			address = jObj.optString("address");
			longitude = jObj.optDouble("longitude", 0);
			latitude = jObj.optDouble("latitude", 0);
		}

		public String getAddress() {
			return address;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}
	}

	/** 电影选座订单信息 */
	public static class MoviesOrderDetaiInfo {
		private String orderId;
		private String cinemaName;
		private String moviesName;
		private String movieNum;
		private String hallName;
		private String seatInfo;
		private String playTime;
		private String lockTime;
		private int ticketsNum;

		/**
		 * Every value is kept as the string sent, including playTime and lockTime. Only ticketsnum
		 * is parsed, defaulting to 0.
		 */
		public MoviesOrderDetaiInfo(JSONObject jObj) throws JSONException {
			orderId = jObj.optString("orderid");
			cinemaName = jObj.optString("cinemaname");
			moviesName = jObj.optString("moviesname");
			movieNum = jObj.optString("movienum");
			hallName = jObj.optString("hallname");
			seatInfo = jObj.optString("seatinfo");
			playTime = jObj.optString("playtime");
			lockTime = jObj.optString("locktime");
			ticketsNum = jObj.optInt("ticketsnum");
		}

		public String getOrderId() {
			return orderId;
		}

		public String getCinemaName() {
			return cinemaName;
		}

		public String getMoviesName() {
			return moviesName;
		}

		public String getMovieNum() {
			return movieNum;
		}

		public String getHallName() {
			return hallName;
		}

		public String getSeatInfo() {
			return seatInfo;
		}

		public String getPlayTime() {
			return playTime;
		}

		public String getLockTime() {
			return lockTime;
		}

		public int getTicketsNum() {
			return ticketsNum;
		}
	}
}
