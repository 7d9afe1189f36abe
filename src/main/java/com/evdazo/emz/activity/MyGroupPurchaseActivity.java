/*
 * Shows coupons in two tabs, unused and used, each as a MyListPage inside this activity. Both call
 * a coupon-list method with product type 0 and differ in coupon status, 0 or 1. The used page is
 * also kept in a field so a successful comment, returned with MyGroupPurchaseUsedActivity's
 * comment request code, can reload it.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyGroupPurchaseListAdapter;
import com.evdazo.emz.manager.MyCouponListManager;
import com.evdazo.emz.manager.MyCouponUsedListManager;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.widget.SlideTabHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 旧版我的团购：未使用、已使用两页都在本页内（MyGroupPurchaseListAdapter 的 1、2）；点评回来（请求码 13）后重新载入已使用。
 */
@Deprecated
public class MyGroupPurchaseActivity extends BaseActivity {

	/**
	 * Stays null until the used tab's view is first generated, so onActivityResult checks for null
	 * before reloading.
	 */
	private MyListPage<MyCouponUsedListBean> mUsedPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygrouppurchase_home);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("我的团购");
		SlideTabHost tabHost = (SlideTabHost) findViewById(R.id.slidetabhost);
		tabHost.addTabAndContentGenerateListener("未使用", true, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				List<MyCouponListBean> rows = new ArrayList<MyCouponListBean>();
				// The unused page is not kept in a field, so nothing outside its tab can reload
				// it.
				return new MyListPage<MyCouponListBean>(MyGroupPurchaseActivity.this, "getcouponlist", "没有未使用的团购券",
						new MyGroupPurchaseListAdapter(MyGroupPurchaseActivity.this, rows, null, 1), rows) {
					@Override
					void putParams(Bundle params) {
						params.putInt("producttype", 0);
						params.putInt("couponstatus", 0);
					}

					@Override
					void onReply(JSONObject response) {
						MyCouponListManager.Result result = new MyCouponListManager().parseResult(response);
						// A null parse result becomes addRows(null, false), which shows the
						// parse-failure text.
						addRows(result == null ? null : result.getMyCouponList(), result != null && result.isHasMore());
					}
				}.mView;
			}
		});
		tabHost.addTabAndContentGenerateListener("已使用", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				List<MyCouponUsedListBean> rows = new ArrayList<MyCouponUsedListBean>();
				mUsedPage = new MyListPage<MyCouponUsedListBean>(MyGroupPurchaseActivity.this, "getconsumecouponlist",
						getString(R.string.group_buy_isused_isempty),
						new MyGroupPurchaseListAdapter(MyGroupPurchaseActivity.this, rows, 2), rows) {
					@Override
					void putParams(Bundle params) {
						params.putInt("producttype", 0);
						params.putInt("couponstatus", 1);
					}

					@Override
					void onReply(JSONObject response) {
						MyCouponUsedListManager.Result result = new MyCouponUsedListManager().parseResult(response);
						// Same null handling as the unused tab; rows use the used-coupon bean
						// type.
						addRows(result == null ? null : result.getMyCouponList(), result != null && result.isHasMore());
					}
				};
				return mUsedPage.mView;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only after a successful comment and only if the used tab has been built. A page
		// built later loads fresh anyway.
		if (requestCode == MyGroupPurchaseUsedActivity.REQUESTCODE_COMMENT && resultCode == RESULT_OK && mUsedPage != null) {
			mUsedPage.reload(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
