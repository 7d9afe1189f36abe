/*
 * A ProductListBean under its own type. The constructor only passes the JSON object to the parent.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏 - 商品。行与商品列表 (ProductListBean) 相同
 */
public class MyFavoritesProduct extends ProductListBean {

	private static final long serialVersionUID = 1L;

	public MyFavoritesProduct(JSONObject jObj) throws JSONException {
		super(jObj);
	}
}
