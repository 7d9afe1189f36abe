/*
 * Parses a wealth summary response into a Result wrapping a MyWealthBean. parseJson builds the
 * Result, printing any exception and returning null in that case.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyWealthBean;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的财富
 * 
 *
 */
public class MyWealthManager {

	public Result parseJson(JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus{
		private MyWealthBean wealthInfo;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// The bean reads from the whole response object, not a nested "info" element. On a
				// failed status wealthInfo stays null.
				wealthInfo = new MyWealthBean(jObj);
			}
		}
		

		public MyWealthBean getWealthInfo() {
			return wealthInfo;
		}

		public void setWealthInfo(MyWealthBean wealthInfo) {
			this.wealthInfo = wealthInfo;
		}

	}
}
