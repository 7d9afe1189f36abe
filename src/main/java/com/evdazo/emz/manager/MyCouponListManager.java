/*
 * Parses the current user's coupon list into a Result with a more-pages flag, a coupon count and
 * MyCouponListBean items. parseResult builds the Result and, on JSONException only, prints it and
 * returns null. The constructor lets ResponseStatus read the object, then reads the three list
 * keys only when the inherited success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的優惠券
 *
 */
public class MyCouponListManager {
	
	/**
	 * Only JSONException is caught, so a runtime exception from a bean constructor reaches the
	 * caller.
	 */
	public Result parseResult(JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Result is a non-static inner class, so outside code needs a manager instance to create one
	 * (manager.new Result(json)).
	 */
	public class Result extends ResponseStatus{
		private boolean hasMore;
		private int couponCount;
		private List<MyCouponListBean> myCouponList = new ArrayList<MyCouponListBean>();
		
		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			if(isSucceed()){
				// On success all three keys are required. A missing or mistyped "hasmore",
				// "couponcount" or "info" throws, and parseResult returns null.
				hasMore = jObj.getBoolean("hasmore");
				couponCount = jObj.getInt("couponcount");
				
				JSONArray jArr = jObj.getJSONArray("info");
				int len = jArr.length();
				for(int i=0;i<len;i++){
					myCouponList.add(new MyCouponListBean(jArr.getJSONObject(i)));
				}
			}
		}

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public int getCouponCount() {
			return couponCount;
		}

		public void setCouponCount(int couponCount) {
			this.couponCount = couponCount;
		}

		public List<MyCouponListBean> getMyCouponList() {
			return myCouponList;
		}

		public void setMyCouponList(List<MyCouponListBean> myCouponList) {
			this.myCouponList = myCouponList;
		}

		
		
		
	}
}
