/*
 * Parses a payment response: on success the whole JSON object, not a nested field, is handed to
 * PayBean; parseJson returns null if any exception occurs while building the Result.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.PayBean;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付信息
 */
public class AliWebPayManager {
	/**
	 * 解析json
	 * 
	 * @param jObj
	 *            json数据
	 * @return 转换的对象
	 */
	public Result parseJson(JSONObject jObj) {
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class Result extends ResponseStatus {
		private PayBean payBean;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if (isSucceed()) {
				// Left null when the status is not successful, so getPayBean must be null-checked.
				payBean = new PayBean(jObj);
			}
		}

		public PayBean getPayBean() {
			return payBean;
		}

		public void setPayBean(PayBean payBean) {
			this.payBean = payBean;
		}

	}
}
