/*
 * Parses a used-coupon list response into a Result with a more-pages flag, a coupon count and
 * MyCouponUsedListBean items. parseResult constructs the Result and converts a JSONException into
 * a printed trace and a null return. The fields are filled only after ResponseStatus has read the
 * object and its success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponUsedListManager {

	/**
	 * Runtime exceptions are not caught here and propagate to the caller.
	 */
	public Result parseResult(JSONObject json){
		Result result = null;
		try {
			result = new Result(json);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * As an inner class, Result can only be instantiated through an enclosing manager instance.
	 */
	public class Result extends ResponseStatus{
		private boolean hasMore;
		private int couponCount;
		private List<MyCouponUsedListBean> myCouponList = new ArrayList<MyCouponUsedListBean>();
		
		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			if(isSucceed()){
				// getBoolean, getInt and getJSONArray all throw when their key is absent. A
				// successful response therefore needs "hasmore", "couponcount" and "info", or the
				// whole parse returns null.
				hasMore = jObj.getBoolean("hasmore");
				couponCount = jObj.getInt("couponcount");
				
				JSONArray jArr = jObj.getJSONArray("info");
				int len = jArr.length();
				for(int i=0;i<len;i++){
					myCouponList.add(new MyCouponUsedListBean(jArr.getJSONObject(i)));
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

		public List<MyCouponUsedListBean> getMyCouponList() {
			return myCouponList;
		}

		public void setMyCouponList(List<MyCouponUsedListBean> myCouponList) {
			this.myCouponList = myCouponList;
		}
	}
}
