package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现 - 猜你喜欢的应用列表的一行；目前没有调用者读取它的字段
 */
public class MayLikeAppListBean {

	public MayLikeAppListBean(JSONObject jObj) throws JSONException {
	}
}
