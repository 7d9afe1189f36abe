package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端版本检查的结果 (info 的第一项)；目前没有调用者读取它的字段
 */
public class CheckClientVersionBean {

	public CheckClientVersionBean(JSONObject jObj) throws JSONException {
	}
}
