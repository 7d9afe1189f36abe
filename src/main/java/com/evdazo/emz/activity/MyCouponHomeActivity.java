/*
 * Hosts the user's coupons on three tabs. The unused and expired tabs are list pages made by
 * couponPage. The used tab runs MyCouponHomeUsedActivity inside this activity group and shows its
 * window's decor view. All three pages load from the server in pages the same way and differ only
 * in request method, status and empty text.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyCouponExpiredAdapter;
import com.evdazo.emz.adapter.MyCouponUnusedAdapter;
import com.evdazo.emz.manager.MyCouponListManager;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.widget.SlideTabHost;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的优惠券：未使用、已使用（内嵌 MyCouponHomeUsedActivity）、已过期三页；
 * "saved_money"（double）是用优惠券节省的钱。
 */
public class MyCouponHomeActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon_home);
		// The savings line appears only when the caller passed saved_money.
		if (getIntent().hasExtra("saved_money")) {
			TextView saved = (TextView) findViewById(R.id.mycoupon_home_saved_money);
			saved.setText("已为您节省：￥" + PriceUtil.getPriceString(getIntent().getDoubleExtra("saved_money", 0)));
			saved.setVisibility(View.VISIBLE);
		}
		SlideTabHost tabHost = (SlideTabHost) findViewById(R.id.slidetabhost);
		tabHost.addTabAndContentGenerateListener("未使用", true, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				final MyCouponUnusedAdapter adapter = new MyCouponUnusedAdapter(MyCouponHomeActivity.this);
				MyListPage<MyCouponListBean> page = couponPage(0, "暂无未使用的优惠券", adapter, adapter.getCouponList());
				page.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Guards against taps past the loaded coupons.
						if (position < adapter.getCount()) {
							Intent intent = new Intent(MyCouponHomeActivity.this, OrderDetailActivity.class);
							intent.putExtra("order_id", adapter.getItem(position).getOrderId());
							// The adapter's item id for the row is sent as the coupon id,
							// converted to a string.
							intent.putExtra("coupon_id", String.valueOf(id));
							startActivity(intent);
						}
					}
				});
				return page.mView;
			}
		});
		tabHost.addTabAndContentGenerateListener("已使用", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				Intent intent = new Intent(MyCouponHomeActivity.this, MyCouponHomeUsedActivity.class);
				// The embedded activity is started under the fixed id 1 in the local activity
				// manager, with SINGLE_TOP added to its intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				return getLocalActivityManager().startActivity("1", intent).getDecorView();
			}
		});
		tabHost.addTabAndContentGenerateListener("已过期", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				MyCouponExpiredAdapter adapter = new MyCouponExpiredAdapter(MyCouponHomeActivity.this);
				return couponPage(2, "暂无已过期的优惠券", adapter, adapter.getCouponList()).mView;
			}
		});
	}

	/** couponstatus 0 未使用，2 已过期；producttype 1 是优惠券 */
	private MyListPage<MyCouponListBean> couponPage(final int status, String emptyText, BaseAdapter adapter,
			List<MyCouponListBean> rows) {
		// The adapter's own coupon list is passed as rows, so coupons appended by addRows show up
		// in that adapter.
		return new MyListPage<MyCouponListBean>(this, "getcouponlist", emptyText, adapter, rows) {
			@Override
			void putParams(Bundle params) {
				params.putInt("producttype", 1);
				params.putInt("couponstatus", status);
			}

			@Override
			void onReply(JSONObject response) {
				MyCouponListManager.Result result = new MyCouponListManager().parseResult(response);
				// A null parse result adds no coupons and ends paging.
				addRows(result == null ? null : result.getMyCouponList(), result != null && result.isHasMore());
			}
		};
	}
}
