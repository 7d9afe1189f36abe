/*
 * Parses a favourite partner with exactly the PartnerListBean constructor. It adds no fields, only
 * a separate type.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏 - 商户 (getfavoritepartner)。行与商户列表相同，评分类型 PartnerScore 亦继承自 PartnerListBean
 */
public class MyFavoritesPartner extends PartnerListBean {

	private static final long serialVersionUID = 1L;

	public MyFavoritesPartner(JSONObject jObj) throws JSONException {
		super(jObj);
	}
}
