package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表 (getcitylist) 的一行，键 citycode、cityname；目前没有调用者读取它的字段
 */
public class CityListBean {

	public CityListBean(JSONObject jObj) throws JSONException {
	}
}
