/*
 * Parses a brand lookup response into three optional strings: brand code, brand name and score
 * value. parseJson returns null when any exception is thrown during construction.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌信息
 */
public class BrandManager {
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
		private String brandCode;
		private String brandName;
		private String scoreValue;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			// Each field is read only when present and non-null, so a missing key leaves that
			// field null rather than failing; on an unsuccessful status all three stay null.
			if (isSucceed()) {
				if (!jObj.isNull("brandcode"))
					brandCode = jObj.getString("brandcode");
				if (!jObj.isNull("brand"))
					brandName = jObj.getString("brand");
				if (!jObj.isNull("scorevalue"))
					scoreValue = jObj.getString("scorevalue");
			}
		}

		public String getBrandCode() {
			return brandCode;
		}

		public void setBrandCode(String brandCode) {
			this.brandCode = brandCode;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getScoreValue() {
			return scoreValue;
		}

		public void setScoreValue(String scoreValue) {
			this.scoreValue = scoreValue;
		}
	}
}
