/*
 * Shows one tab of the user's favorites, either products or partners depending on the tag extra,
 * loading them ten per page and appending each page to a MyFavoritesAdapter. onCreate wires the
 * list, then the first load runs; the list's load-more callback asks for each later page. A tap
 * opens the matching detail screen. A long press asks for confirmation, sends a remove request,
 * and on success drops that object from the adapter. pageIndex and isLoading are shared between
 * loadFavorites and onLoadMore: the index advances only after a page parses, and the flag keeps
 * two page requests from overlapping.
 */
package com.evdazo.emz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyFavoritesAdapter;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.MyFavoritesManager;
import com.evdazo.emz.modle.MyFavoritesPartner;
import com.evdazo.emz.modle.MyFavoritesProduct;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import org.json.JSONObject;

/**
 * 收藏列表（MyFavoritiesHomeActivity 的一个标签）：tag 1 商品，2 商户。点一行打开详情，长按取消收藏。
 */
public class MyFavoritesActivity extends BaseActivity implements EMZListView.EMZListViewListener {

	/**
	 * Read in onCreate; when the extra is missing the page falls back to TAG_PRODUCT, and any
	 * value other than TAG_PARTNER is treated as products.
	 */
	public static final String EXTRA_TAG = "favorites_tag";
	public static final int TAG_PRODUCT = 1;
	public static final int TAG_PARTNER = 2;

	private final String TAG = MyFavoritesActivity.class.getSimpleName();
	/**
	 * Sent as pagesize on every favorites request.
	 */
	private final int PAGESIZE = 10;

	private int tag;
	/**
	 * Next page to request. It is raised only in onSuccess after a page parses, so a failed or
	 * unparsable page is requested again by the next load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Set before each request and cleared in onFinish, which runs on success and on failure alike.
	 */
	private boolean isLoading;
	private EMZListView mListView;
	private View emptyView;
	private MyFavoritesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myfavorites);
		super.onCreate(savedInstanceState);
		tag = getIntent().getIntExtra(EXTRA_TAG, TAG_PRODUCT);
		emptyView = findViewById(R.id.myfavorites_empty);
		mListView = (EMZListView) findViewById(R.id.myfavorites_list);
		mListView.setListener(this);
		adapter = new MyFavoritesAdapter(this, tag);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the adapter's row count are ignored, so only real rows
				// open a detail screen.
				if (position < adapter.getCount()) {
					openDetail(adapter.getItem(position));
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < adapter.getCount()) {
					showRemoveDialog(position);
				}
				// Returns true even for ignored positions, which consumes the long press so no
				// item click follows it.
				return true;
			}
		});
		loadFavorites();
	}

	/**
	 * Partners open by their string id. Products branch on product type: 1 opens the coupon detail
	 * with the int id, 2 opens the group-buy detail with the id as a string, and any other type
	 * opens nothing.
	 */
	private void openDetail(Object item) {
		if (item instanceof MyFavoritesPartner) {
			ActivityManager.openPartnerDetail(this, ((MyFavoritesPartner) item).getPartnerId());
		} else {
			MyFavoritesProduct product = (MyFavoritesProduct) item;
			// 1 优惠券，2 团购
			if (product.getProductType() == 1) {
				ActivityManager.openCouponDetail_Group(this, product.getProductId());
			} else if (product.getProductType() == 2) {
				ActivityManager.openGroupBydetail(this, String.valueOf(product.getProductId()));
			}
		}
	}

	private void loadFavorites() {
		isLoading = true;
		Bundle bundle = new Bundle();
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putInt("pagesize", PAGESIZE);
		bundle.putInt("pageindex", pageIndex);
		// Coordinates are optional. With no known location the request is sent without longitude
		// and latitude.
		Location location = App.getInstance().getLatestLocation();
		if (location != null) {
			bundle.putDouble("longitude", location.getLongitude());
			bundle.putDouble("latitude", location.getLatitude());
		}
		String method = tag == TAG_PARTNER ? "getfavoritepartner" : "getfavoriteproduct";
		// The wait message is passed only for page 1, so later pages load with no progress text.
		ResponseClient.post(method, bundle, false, new NoticeHandler(pageIndex == 1 ? getString(R.string.loading_please_wait) : null) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "onSuccess:" + response);
				MyFavoritesManager.Result result = new MyFavoritesManager().parseJson(response, tag);
				// A parse failure shows a message and returns before pageIndex++, so the same page
				// is asked for again.
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
					return;
				}
				if (tag == TAG_PARTNER) {
					adapter.addMorePartnerData(result.getPartnerList());
				} else {
					adapter.addMoreProductData(result.getProductList());
				}
				adapter.notifyDataSetChanged();
				// The server's has-more flag decides whether the list offers another load-more.
				mListView.setCanLoadMore(result.isHasMorePage());
				// Re-evaluated after every page, so the empty view shows only when the accumulated
				// rows are zero.
				emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				pageIndex++;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isLoading = false;
				mListView.stopLoadMore();
			}
		});
	}

	/**
	 * Confirming calls removeFavorite with the position captured when the long press happened.
	 */
	private void showRemoveDialog(final int position) {
		// 在标签页里，对话框挂在宿主窗口上
		new AlertDialog.Builder(getParent() != null ? getParent() : this).setMessage("确定取消收藏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeFavorite(position);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * managefavorites 的 type 与本页的 tag 相反：1 商户，2 商品；optype 2 取消收藏
	 */
	private void removeFavorite(final int position) {
		// The item is captured before the request. On success it is removed by object rather than
		// by position, so the right row goes even if the list changed meanwhile. For example, a
		// partner row is sent as type 1 with its partner id, and a product row as type 2 with its
		// numeric id turned into a string.
		final Object item = adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putInt("customerid", Constants.user.getCustomerId());
		if (item instanceof MyFavoritesPartner) {
			bundle.putString("id", ((MyFavoritesPartner) item).getPartnerId());
			bundle.putInt("type", 1);
		} else {
			bundle.putString("id", String.valueOf(((MyFavoritesProduct) item).getProductId()));
			bundle.putInt("type", 2);
		}
		bundle.putInt("optype", 2);
		ResponseClient.post("managefavorites", bundle, false, new NoticeHandler(getString(R.string.please_wait_a_moment)) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (tag == TAG_PARTNER) {
					adapter.getPartnerList().remove(item);
				} else {
					adapter.getProductList().remove(item);
				}
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				showMsg("已取消收藏");
			}
		});
	}

	/**
	 * The list calls this when it wants more rows. During a request it only stops the footer;
	 * otherwise it loads pageIndex, which already points at the next page.
	 */
	@Override
	public void onLoadMore(EMZListView listView) {
		if (isLoading) {
			listView.stopLoadMore();
		} else {
			loadFavorites();
		}
	}
}
