/*
 * Lists the other partners that offer the product whose id arrives as product_id, fetched ten per
 * page from getpartnerbyproductid and shown through the inner MyAdapter. onCreate binds the views
 * and loads page 1, and onLoadMore and the retry button both load mPageIndex + 1. mPageIndex moves
 * forward only when a page succeeds, so a failed page is asked for again. mIsLoading is set in
 * loadData and cleared in onFinish, so only one request is open at a time. A tap on a row opens
 * that partner, and the map button hands the product and partner ids to the map screen.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.OtherProductPartnerListManager;
import com.evdazo.emz.modle.OtherProductPartnerListBean;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OtherProductPartnerListActivity extends BaseActivity implements View.OnClickListener, EMZListView.EMZListViewListener,
		AdapterView.OnItemClickListener {
	private final String TAG = OtherProductPartnerListActivity.class.getSimpleName();
	private EMZListView mListView;
	private MyAdapter mAdapter;
	private String mProductId;
	private String mPartnerId;
	private TextView emptyText;
	private View emptyView;

	private PreferencesManager mPref;
	/**
	 * Last page that loaded successfully. 0 means none yet, so the first request asks for page 1.
	 */
	private int mPageIndex = 0;

	private boolean mIsLoading = false;

	/**
	 * MyAdapter reads rows straight from this list, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<OtherProductPartnerListBean> mPartnerList = new ArrayList<OtherProductPartnerListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_product_partner_list);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.otherPartner);
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btnHeadMap).setOnClickListener(this);
		mPref = new PreferencesManager(this);
		Intent intent = getIntent();
		mProductId = intent.getStringExtra("product_id");
		mPartnerId = intent.getStringExtra("partner_id");

		mListView = (EMZListView) findViewById(R.id.prodcutPartnerListView);
		emptyView = findViewById(R.id.emptyView);
		emptyText = (TextView) findViewById(R.id.emptyText);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setListener(this);
		mListView.setOnItemClickListener(this);
		loadData(mPageIndex + 1);
	}

	private void loadData(final int pageIndex) {
		// A second call while a request is open returns without sending; onFinish clears the flag.
		if (mIsLoading)
			return;
		mIsLoading = true;
		Bundle bundle = new Bundle();
		bundle.putString("productid", mProductId);
		// Customer id and level come from the user held in Constants.user, and source is sent as
		// the fixed value 3.
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putInt("customerlevel", Constants.user.getCustomerLevel());
		bundle.putInt("source", 3);
		bundle.putInt("pageindex", pageIndex);
		bundle.putInt("pagesize", 10);
		bundle.putString("citycode", mPref.getUserCityCode(""));
		Location location = ((App) getApplication()).getLatestLocation();
		bundle.putDouble("longtitude", location.getLongitude());
		bundle.putDouble("latitude", location.getLatitude());
		ResponseClient.post("getpartnerbyproductid", bundle, false, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				LogUtil.d(TAG, "onSuccess:" + response);
				mListView.setVisibility(View.VISIBLE);
				OtherProductPartnerListManager manager = new OtherProductPartnerListManager();
				OtherProductPartnerListManager.Result result = manager.parseJson(response);
				// A null result from parseJson is treated as an unreadable response and leaves the
				// list and mPageIndex unchanged.
				if (result == null) {
					showMsg(R.string.analyse_data_failed);
					return;
				}
				if (result.isSucceed()) {
					// Takes out the partner this screen was opened from. mPartnerId is parsed to
					// an int, and the first bean with that id is removed from the list
					// getProductPartnerList returns. A non-numeric id makes Integer.valueOf throw;
					// the exception is caught and nothing is removed.
					if (mPartnerId != null) {
						try {
							int partnerId = Integer.valueOf(mPartnerId);
							List<OtherProductPartnerListBean> beans = result.getProductPartnerList();
							int size = beans.size();
							for (int i = 0; i < size; ++i) {
								if (beans.get(i).getPartnerId() == partnerId) {
									// The break stops after one removal, so the loop never reads
									// past the list once it has shrunk.
									beans.remove(i);
									break;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					mPartnerList.addAll(result.getProductPartnerList());
					mAdapter.notifyDataSetChanged();
					// mPageIndex moves to the page just loaded only here. If page 2 fails,
					// mPageIndex stays at 1 and the next request is again for page 2.
					mPageIndex = pageIndex;
					mListView.setCanLoadMore(result.isHasMore());
					// The empty view replaces the list only when the first page left nothing to
					// show, for example a one-item page whose only partner is the excluded one.
					if (pageIndex == 1 && mPartnerList.size() == 0) {
						mListView.setVisibility(View.INVISIBLE);
						mListView.setEmptyView(emptyView);
						emptyText.setText(getString(R.string.other_prodocut_partners_no_other_partners));
					}
				} else {
					showMsg(result.getNotice());
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				LogUtil.d(TAG, "onFailure: " + errorResponse);
				mListView.setEmptyView(emptyView);
				// Retry reloads mPageIndex + 1, which is the page that just failed because
				// mPageIndex was not advanced.
				findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData(mPageIndex + 1);
					}
				});
			}

			@Override
			public void onStart() {
				super.onStart();
				// Only the first page shows the loading dialog.
				if (pageIndex == 1)
					showLoading(R.string.loading_please_wait);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the loading flag and the dialog
				// are reset here.
				mIsLoading = false;
				hideLoading();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.d(TAG, "onError: " + content);
				mListView.setEmptyView(emptyView);
				emptyText.setText(getString(R.string.loading_server_failure));
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.btnHeadBack:
				finish();
				break;
			case R.id.btnHeadMap:
				// The map button does nothing until at least one partner has been loaded.
				if(mPartnerList.size() == 0){
					break;
				}
				Intent intent = new Intent(this, OtherProductPartnerListMapActivity.class);
				intent.putExtra("product_id", mProductId);
				intent.putExtra("partner_id", mPartnerId);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onLoadMore(EMZListView view) {
		// A load-more during an open request only stops the list's load-more state. mPageIndex is
		// unchanged, so no page is skipped.
		if (mIsLoading) {
			mListView.stopLoadMore();
			return;
		}
		loadData(mPageIndex + 1);
	}
	
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(OtherProductPartnerListActivity.this);

		@Override
		public int getCount() {
			// mPartnerList is created with the activity, so the count is the list's size.
			return mPartnerList != null ? mPartnerList.size() : 0;
		}

		@Override
		public OtherProductPartnerListBean getItem(int position) {
			return mPartnerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the partner ids, so the id passed to item-click listeners is the partner
			// id.
			return getItem(position).getPartnerId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated and their TextViews looked up once per new row. A recycled
			// convertView reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_other_product_partner_list_item, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView.findViewById(R.id.otherProductPartnerItemName);
				holder.addressView = (TextView) convertView.findViewById(R.id.otherProductPartnerItemAddress);
				holder.distanceTextView = (TextView) convertView.findViewById(R.id.otherProductPartnerItemDistance);
				holder.phoneTextView = (TextView) convertView.findViewById(R.id.otherProductPartnerItemPhone);
				convertView.setTag(holder);
			}
			OtherProductPartnerListBean bean = getItem(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.nameTextView.setText(bean.getPartnerName());
			holder.addressView.setText("地址: " + bean.getAddress());
			// DistanceUtil turns the bean's raw distance into the text shown in the row.
			holder.distanceTextView.setText(DistanceUtil.getDistance(OtherProductPartnerListActivity.this,
					bean.getDistance()));
			holder.phoneTextView.setText(bean.getPhone());
			holder.nameTextView.setText(bean.getPartnerName());
			return convertView;
		}

		private class ViewHolder {
			TextView nameTextView;
			TextView addressView;
			TextView distanceTextView;
			TextView phoneTextView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mPartnerList directly, and the partner id is passed on as a string.
		OtherProductPartnerListBean bean = mPartnerList.get(position);
		ActivityManager.openPartnerDetail(OtherProductPartnerListActivity.this, String.valueOf(bean.getPartnerId()));
	}
}
