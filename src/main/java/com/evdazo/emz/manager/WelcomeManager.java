/*
 * Result lets its superclass read the status, and on success builds a WelcomeBean from the same
 * JSON object. parseJson prints any exception and returns null. An unsuccessful status instead
 * gives a Result whose getWelcomeBean() returns null.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.modle.WelcomeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动图片
 */
public class WelcomeManager {

	/**
	 * 解析json数据
	 * 
	 * @param jObj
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

		private WelcomeBean welcomeBean;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if (isSucceed()) {
				welcomeBean = new WelcomeBean(jObj);
			}
		}

		public WelcomeBean getWelcomeBean() {
			return welcomeBean;
		}

		public void setWelcomeBean(WelcomeBean welcomeBean) {
			this.welcomeBean = welcomeBean;
		}

	}
}
