/*
 * Shows three coupon tabs. Unused and used are separate embedded activities started through the
 * group's local activity manager, while expired is a read-only MyListPage that asks getcouponlist
 * for status 2. The expired tab's label carries the count passed in the starting intent, so it is
 * fixed when the screen opens. Because this host is an activity group, the expired page shows its
 * progress through the group's loading dialog.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyGroupPurchaseExpiredAdapter;
import com.evdazo.emz.manager.MyCouponListManager;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.widget.SlideTabHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的团购：未使用、已使用两页各是一个内嵌的 Activity，已过期一页是只读列表。
 * "expired_emz_quan"（int）是已过期券数，显示在已过期的标签上。
 */
public class MyGroupPurchaseHomeActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygrouppurchase_home);
		tbSetBarTitleText("我的团购");
		SlideTabHost tabHost = (SlideTabHost) findViewById(R.id.slidetabhost);
		tabHost.addTabAndContentGenerateListener("未使用", true, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				return startTab("1", MyGroupPurchaseUnUsedActivity.class);
			}
		});
		tabHost.addTabAndContentGenerateListener("已使用", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				return startTab("2", MyGroupPurchaseUsedActivity.class);
			}
		});
		// With a count of 3 the label reads "已过期(3)". A count of 0, or a missing extra, gives the
		// plain label.
		int expired = getIntent().getIntExtra("expired_emz_quan", 0);
		tabHost.addTabAndContentGenerateListener(expired > 0 ? "已过期(" + expired + ")" : "已过期", false,
				new SlideTabHost.GenerateViewListener() {
					@Override
					public View generateView() {
						return expiredPage().mView;
					}
				});
	}

	/**
	 * The id keeps each tab's embedded activity apart. FLAG_ACTIVITY_SINGLE_TOP is added to every
	 * intent started here.
	 */
	private View startTab(String id, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return getLocalActivityManager().startActivity(id, intent).getDecorView();
	}

	private MyListPage<MyCouponListBean> expiredPage() {
		List<MyCouponListBean> rows = new ArrayList<MyCouponListBean>();
		return new MyListPage<MyCouponListBean>(this, "getcouponlist", "暂无已过期的团购券",
				new MyGroupPurchaseExpiredAdapter(this, rows), rows) {
			@Override
			void putParams(Bundle params) {
				params.putInt("producttype", 0);
				// 2: 未使用且已过有效期
				params.putInt("couponstatus", 2);
			}

			@Override
			void onReply(JSONObject response) {
				MyCouponListManager.Result result = new MyCouponListManager().parseResult(response);
				// A null parse result shows the parse-failure text and ends paging.
				addRows(result == null ? null : result.getMyCouponList(), result != null && result.isHasMore());
			}
		};
	}
}
