/*
 * Parses a version-check response, keeping only the first entry of the info array as a
 * CheckClientVersionBean; parseJson returns null on any exception.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.CheckClientVersionBean;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本的解析
 */
public class CheckClientVersionManager {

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
		private CheckClientVersionBean verionInfo;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if (isSucceed()) {
				if (!jObj.isNull("info")) {
					JSONArray jArr = jObj.getJSONArray("info");
					// An empty info array counts as an error: the thrown JSONException makes
					// parseJson return null, while a missing info on success leaves verionInfo
					// null in a non-null Result.
					if (jArr.length() == 0)
						throw new JSONException("缺少数据");
					verionInfo = new CheckClientVersionBean(jArr.getJSONObject(0));
				}
			}
		}

		public CheckClientVersionBean getVerionInfo() {
			return verionInfo;
		}

		public void setVerionInfo(CheckClientVersionBean verionInfo) {
			this.verionInfo = verionInfo;
		}
	}
}
