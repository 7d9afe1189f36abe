/*
 * Shows the user's paid orders on two swipeable tabs, group purchases and seat-selection movie
 * orders, each built by orderPage with its seatselect flag. orderPage ties one rows list to both
 * the adapter and a MyListPage, which sends getalreadypayorderlist with the flag and appends the
 * parsed rows. Group-purchase rows need partner categories, which come from the local database and
 * are downloaded if the database has none.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.AlreadyPayOrderListAdapter;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.manager.AlreadyPayOrderListManager;
import com.evdazo.emz.modle.AlreadyPayOrderListBean;
import com.evdazo.emz.widget.SlideTabHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已支付订单：团购订单（显示商品类别）与电影选座订单两页，点一行看订单详情。
 */
public class MyAlreadyPayOrderHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mygrouppurchase_home);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("已支付订单");
		SlideTabHost tabHost = (SlideTabHost) findViewById(R.id.slidetabhost);
		tabHost.addTabAndContentGenerateListener("团购", true, new SlideTabHost.GenerateViewListener() {
			@Override
			public View generateView() {
				// Each tab builds its own page, list and adapter, so the two tabs keep separate
				// rows.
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

	private MyListPage<AlreadyPayOrderListBean> orderPage(final boolean seatSelect) {
		// Shared by the adapter, the page and the click handler, so the rows added by addRows are
		// the same ones a tap looks up.
		final List<AlreadyPayOrderListBean> rows = new ArrayList<AlreadyPayOrderListBean>();
		final AlreadyPayOrderListAdapter adapter = new AlreadyPayOrderListAdapter(this, rows);
		adapter.setSeatSelect(seatSelect);
		final DBPartnerCategoryManager categories = DBPartnerCategoryManager.getSharedInstance(this);
		adapter.setCategories(categories.getAllCategories());
		// Only the group-purchase page needs categories; after the download the adapter takes the
		// new categories and redraws.
		if (!seatSelect && categories.getAllCategories().isEmpty()) {
			categories.downloadData(this, new DBPartnerCategoryManager.DownloadDataListener() {
				@Override
				public void onDataDownloaded() {
					adapter.setCategories(categories.getAllCategories());
					adapter.notifyDataSetChanged();
				}
			});
		}
		MyListPage<AlreadyPayOrderListBean> page = new MyListPage<AlreadyPayOrderListBean>(this,
				"getalreadypayorderlist", "暂无已支付的订单", adapter, rows) {
			@Override
			void putParams(Bundle params) {
				params.putBoolean("seatselect", seatSelect);
			}

			@Override
			void onReply(JSONObject response) {
				AlreadyPayOrderListManager.Result result = new AlreadyPayOrderListManager().parseJson(response);
				// A failed parse adds null rows and reports no further pages, which stops paging.
				addRows(result == null ? null : result.getmAlreadyPayOrderList(), result != null && result.isHasMore());
			}
		};
		page.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions beyond the loaded rows are ignored, so taps on extra list items open
				// nothing.
				if (position < rows.size()) {
					// as after a purchase: more than one voucher opens the group purchase home
					Intent intent = new Intent(MyAlreadyPayOrderHomeActivity.this, rows.get(position).getCouponCount() > 1
							? MyGroupPurchaseHomeActivity.class : OrderDetailActivity.class);
					// The order id is sent as a string to either target screen.
					intent.putExtra("order_id", String.valueOf(rows.get(position).getOrderId()));
					startActivity(intent);
				}
			}
		});
		return page;
	}
}
