/*
 * Parses an order detail response into a Result that wraps an OrderDetailBean. parseResult logs
 * and prints a JSONException and returns null; other exceptions propagate.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.OrderDetailBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailManager {
	
	public Result parseResult(JSONObject json){
		Result result = null;
		try {
			result = new Result(json);
		} catch (JSONException e) {
			LogUtil.d("OrderDetailManager", "json exception");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Inner class, so construction from outside needs an enclosing manager instance.
	 */
	public class Result extends ResponseStatus{
		private OrderDetailBean orderDetail;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// The bean is built from the whole response object. A failed status leaves
				// orderDetail null.
				orderDetail = new OrderDetailBean(jObj);
			}
		}

		public OrderDetailBean getOrderDetail() {
			return orderDetail;
		}

		public void setOrderDetail(OrderDetailBean orderDetail) {
			this.orderDetail = orderDetail;
		}

		@Override
		public String toString() {
			return "Result [orderDetail=" + orderDetail + "]";
		}

	}
}
