package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的其他适用商户 (getpartnerbyproductid)。行与商品详情的 recentpartner 相同，故沿用 ProductDetailBean.RecentPartner
 */
public class OtherProductPartnerListBean extends ProductDetailBean.RecentPartner {

	public OtherProductPartnerListBean(JSONObject jObj) throws JSONException {
		super(jObj);
	}
}
