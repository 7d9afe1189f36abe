/*
 * Both fields come from optString, so a row missing either key still builds, with an empty string
 * in its place.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表 (getcitylist) 的一行
 */
public class CityListBean {

	private String cityCode;
	private String cityName;

	public CityListBean(JSONObject jObj) throws JSONException {
		cityCode = jObj.optString("citycode");
		cityName = jObj.optString("cityname");
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}
}
