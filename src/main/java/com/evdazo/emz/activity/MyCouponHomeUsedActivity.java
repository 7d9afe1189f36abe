/*
 * Lists used coupons with the same list page as the other coupon tabs, but requests
 * getconsumecouponlist with status 1. The page is built before the base onCreate runs and becomes
 * the whole content view. When a screen started with request code 0 returns RESULT_OK, the list
 * reloads and the personal tab's user info is refreshed.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evdazo.emz.adapter.MyCouponUsedAdapter;
import com.evdazo.emz.manager.MyCouponUsedListManager;
import com.evdazo.emz.modle.MyCouponUsedListBean;

import org.json.JSONObject;

/**
 * 我的优惠券中已使用的一页（MyCouponHomeActivity 的内嵌 Activity）；点评回来（请求码 0）后重新载入。
 */
public class MyCouponHomeUsedActivity extends BaseActivity {

	private MyListPage<MyCouponUsedListBean> mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyCouponUsedAdapter adapter = new MyCouponUsedAdapter(this);
		mPage = new MyListPage<MyCouponUsedListBean>(this, "getconsumecouponlist", "暂无已使用的优惠券", adapter,
				adapter.getCouponList()) {
			@Override
			void putParams(Bundle params) {
				params.putInt("producttype", 1);
				params.putInt("couponstatus", 1);
			}

			@Override
			void onReply(JSONObject response) {
				MyCouponUsedListManager.Result result = new MyCouponUsedListManager().parseResult(response);
				addRows(result == null ? null : result.getMyCouponList(), result != null && result.isHasMore());
			}
		};
		setContentView(mPage.mView);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Any other request code, or a result other than RESULT_OK, leaves the list as it is.
			mPage.reload(false);
			PersonalNewActivity.reloadUserInfo(this, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
