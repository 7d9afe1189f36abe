/*
 * Parses one page of the purchased-orders response into a Result carrying the order beans, a
 * has-more flag for paging and a count of coupons waiting to be collected. parseJson catches only
 * JSONException and then returns null; other runtime exceptions from the bean constructors reach
 * the caller.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.AlreadyPayOrderListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购列表的数据解析
 *
 */
public class AlreadyPayOrderListManager {
	
	public Result parseJson(JSONObject jObj){
		
		Result result= null;
		try {
			
			result = new Result(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static class Result extends ResponseStatus {
		
		/** 是否到底 */
		private boolean hasMore;
		/** 待领取的优惠卷或者赠送卷数量 */
		private int couponCount;
		/** 已经支付的订单列表 */
		private List<AlreadyPayOrderListBean> mAlreadyPayOrderList;
		
		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			// Empty rather than null when the call failed or info is absent.
			mAlreadyPayOrderList=new ArrayList<AlreadyPayOrderListBean>();
			if(isSucceed()){
			  	// On success hasmore and couponcount are required: getBoolean and getInt throw
			  	// JSONException when either is missing, which makes parseJson return null. On
			  	// failure both keep their defaults, false and 0.
			  	hasMore=jObj.getBoolean("hasmore");
				couponCount=jObj.getInt("couponcount");
				if(!jObj.isNull("info")){
					
					JSONArray array=jObj.getJSONArray("info");
					int lenght=array.length();
					for(int i=0;i<lenght;i++){
						mAlreadyPayOrderList.add(new AlreadyPayOrderListBean(array.getJSONObject(i)));
					}
					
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

		public List<AlreadyPayOrderListBean> getmAlreadyPayOrderList() {
			return mAlreadyPayOrderList;
		}

		public void setmAlreadyPayOrderList(
				List<AlreadyPayOrderListBean> mAlreadyPayOrderList) {
			this.mAlreadyPayOrderList = mAlreadyPayOrderList;
		} 
		
	}

}
