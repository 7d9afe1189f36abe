/*
 * Parses the seat-lock response into order id, product id and seat count held by a non-static
 * inner Result; parseResult returns null only on JSONException.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁座请求解析
 * 
 */
public class LockSeatManager {

	public Result parseResult(JSONObject json) {
		Result result = null;
		try {
			result = new Result(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;

	}

	public class Result extends ResponseStatus {
		// 订单号
		private int orderId;

		// 产品号
		private int productId;

		// 座位数
		private int seatCount;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			// Unlike the other parsers these are read regardless of the status, and optInt yields
			// 0 for a missing or non-numeric key, so a failed lock gives 0 values instead of
			// throwing.
			this.orderId = jObj.optInt("orderid");
			this.productId = jObj.optInt("emzproductid");
			this.seatCount = jObj.optInt("seatcount");

		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public int getProductId() {
			return productId;
		}

		public int getSeatCount() {
			return seatCount;
		}

		public void setSeatCount(int seatCount) {
			this.seatCount = seatCount;
		}

	}
}
