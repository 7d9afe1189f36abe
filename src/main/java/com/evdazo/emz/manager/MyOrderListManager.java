/*
 * Parses the user's order list into a Result with a more-pages flag, a count and MyOrderListBean
 * items, writing debug log lines along the way. parseResult logs the call, builds the Result and,
 * on JSONException, logs, prints and returns null. The constructor lets ResponseStatus read the
 * object and then reads each optional key only when the inherited success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyOrderListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 *
 */
public class MyOrderListManager {
	
	/**
	 * Runtime exceptions are not caught and reach the caller.
	 */
	public Result parseResult(JSONObject json){
		Result result = null;
		try {
			LogUtil.d("MyOrderListManager", "parseResult");
			result = new Result(json);
		} catch (JSONException e) {
			LogUtil.d("MyOrderListManager", "parseResult exception");
			e.printStackTrace();
		} 
		return result;
	}
	
	/**
	 * Non-static inner class: creating one from outside needs an enclosing manager instance.
	 */
	public class Result extends ResponseStatus{
		private boolean hasMore;
		private List<MyOrderListBean> myOrderList = new ArrayList<MyOrderListBean>();
		private int count;
		private double couponamount;

		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			if(isSucceed()){
				// Each key is guarded by isNull, so a successful response without "hasmore" or
				// "couponcount" keeps false or 0 instead of throwing.
				if(!jObj.isNull("hasmore"))
					hasMore = jObj.getBoolean("hasmore");
				if(!jObj.isNull("couponcount"))
					count = jObj.getInt("couponcount");
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					
					int len = jArr.length();
					
					for(int i=0;i<len;i++){
						myOrderList.add(new MyOrderListBean(jArr.getJSONObject(i)));
					}
				}
			}else{
				// A failed status is only logged. The fields keep false, 0 and an empty list.
				LogUtil.d("MyOrderListManager", "failure");
			}
		}

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public double getCouponamount() {
			return couponamount;
		}

		public void setCouponamount(double couponamount) {
			this.couponamount = couponamount;
		}

		public List<MyOrderListBean> getMyOrderList() {
			return myOrderList;
		}

		public void setMyOrderList(List<MyOrderListBean> myOrderList) {
			this.myOrderList = myOrderList;
		}

		@Override
		public String toString() {
			return "Result [hasMore=" + hasMore + ", count=" + count
					+ ", couponamount=" + couponamount + ", myOrderList="
					+ myOrderList + "]";
		}

		
	}
}
