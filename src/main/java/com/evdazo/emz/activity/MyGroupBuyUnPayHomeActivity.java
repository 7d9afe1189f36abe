/*
 * Shows unpaid orders as two tabs, group buys and seat selection, both built on MyListPage with
 * the same getunpayorderlist method and differing only in the seatselect flag. Each page built is
 * kept in mPages. When a payment started with request code 30 returns RESULT_OK, every built page
 * reloads from page 1 and the user info is refreshed.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyGroupBuyUnPayAdapter;
import com.evdazo.emz.manager.MyOrderListManager;
import com.evdazo.emz.modle.MyOrderListBean;
import com.evdazo.emz.widget.SlideTabHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 待付款订单：团购订单与电影选座订单两页，每行可去支付（请求码 30，成功回来后重新载入）或取消。
 */
public class MyGroupBuyUnPayHomeActivity extends BaseActivity {

	public static final int REQUEST_CODE_PAY = 30;
	/**
	 * Pages are added only when their tab view is generated. A tab never opened is not in this
	 * list and loads fresh when it is first shown.
	 */
	private List<MyListPage<MyOrderListBean>> mPages = new ArrayList<MyListPage<MyOrderListBean>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygrouppurchase_home);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("待付款订单");
		SlideTabHost tabHost = (SlideTabHost) findViewById(R.id.slidetabhost);
		tabHost.addTabAndContentGenerateListener("团购", true, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				return orderPage(false).mView;
			}
		});
		tabHost.addTabAndContentGenerateListener("电影选座", false, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				return orderPage(true).mView;
			}
		});
	}

	/**
	 * The page's constructor starts the first request, so calling this both builds the tab and
	 * begins loading it.
	 */
	private MyListPage<MyOrderListBean> orderPage(final boolean seatSelect) {
		List<MyOrderListBean> rows = new ArrayList<MyOrderListBean>();
		MyGroupBuyUnPayAdapter adapter = new MyGroupBuyUnPayAdapter(this, rows);
		adapter.setSeatSelect(seatSelect);
		MyListPage<MyOrderListBean> page = new MyListPage<MyOrderListBean>(this, "getunpayorderlist",
				getString(R.string.group_buy_no_pay_isempty), adapter, rows) {
			@Override
			void putParams(Bundle params) {
				params.putBoolean("seatselect", seatSelect);
			}

			@Override
			void onReply(JSONObject response) {
				MyOrderListManager.Result result = new MyOrderListManager().parseResult(response);
				// A null parse result passes null rows, which makes the page show the
				// parse-failure text, and reports no further pages.
				addRows(result == null ? null : result.getMyOrderList(), result != null && result.isHasMore());
			}
		};
		mPages.add(page);
		return page;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
			for (MyListPage<MyOrderListBean> page : mPages) {
				// Reloads without the progress dialog, since the user is returning from payment.
				page.reload(false);
			}
			PersonalNewActivity.reloadUserInfo(this, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
