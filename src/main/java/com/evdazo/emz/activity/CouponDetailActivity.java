/*
 * Shows a coupon opened with a productid extra, taking its text from a CouponDetailBean, while
 * prices, the free case and buying come from CouponDetailAndOrderActivity and its parent.
 */
package com.evdazo.emz.activity;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.CouponDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧的优惠券详情入口（productid, Integer）：内容按 CouponDetailBean 显示，下载和购买同 CouponDetailAndOrderActivity。
 */
public class CouponDetailActivity extends CouponDetailAndOrderActivity {

	@Override
	protected String getProductId() {
		// get plus String.valueOf accepts the extra whatever its boxed type, so an int and a
		// String id give the same text.
		return String.valueOf(getIntent().getExtras().get("productid"));
	}

	@Override
	protected void showProduct(JSONObject response) throws JSONException {
		CouponDetailBean bean = new CouponDetailBean(response);
		showNameAndImage(bean.getCouponName(), bean.getImageUrl());
		setText(R.id.detail_sold, bean.getCommentCount() + "条评价，" + bean.getGoodCommentCount() + "条好评");
		setValidDate(bean.getBeginDate(), bean.getEndDate());
		setText(R.id.detail_show, bean.getPolicyDetail());
		// The policy text doubles as the detail HTML that the more button opens.
		mDetailHtml = bean.getPolicyDetail();
		for (CouponDetailBean.RecentPartner p : bean.getPartner()) {
			// Partner ids are turned into strings because addPartner takes string ids.
			addPartner(String.valueOf(p.getPartnerId()), p.getPartnerName(), p.getAddress(), p.getDistance(), p.getPhone());
		}
	}
}
