/*
 * Lists the customer's coupons from the "getcouponlist" call (couponstatus 0), ten per page,
 * through an adapter that also receives the partner categories from the local store.
 * getGroupFromServer builds the request for the current pageIndex and hands a response handler to
 * ResponseClient. onSuccess, or onCache when the device is offline, passes the JSON to parserJSON,
 * which creates the adapter on the first page and appends to it afterwards. onLoadMore advances
 * pageIndex and a failed page steps it back. A RESULT_OK from the order detail screen or a new
 * intent resets pageIndex to 1 and drops the adapter, so the next parse builds a fresh one.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyGroupPurchaseUnUsedAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.manager.MyCouponListManager;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

public class MyGroupPurchaseUnUsedActivity extends BaseActivity implements EMZListView.EMZListViewListener {
	
    private String TAG = MyGroupPurchaseUnUsedActivity.class.getSimpleName();
    
    private EMZListView mListView;
    private MyGroupPurchaseUnUsedAdapter adapter;
    /**
     * True from the start of a request until onFinish; onLoadMore checks it so it does not start
     * another page while one is pending.
     */
    private boolean isLoading;
    /**
     * Partner categories given to the adapter; filled from the local store in initViews and
     * replaced when a download finishes.
     */
    private List<DBPartnerCategory> mCategorys;
    private JsonHttpResponseHandler mResponseHandler;
    private View emptyView;
    /**
     * Passed to ResponseClient.post as its cache flag; set to true whenever page 1 is requested.
     */
    private boolean isCache;

    /**
     * Request code for the order detail screen; a RESULT_OK coming back under it triggers a full
     * reload.
     */
    private final int REQUEST_UNUSED_TO_ORDERDETAIL = 19;
    /**
     * One-based page that is requested next; raised by onLoadMore and lowered again by a failed
     * request.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mygroup_unused);
        initViews();
        getGroupFromServer(true);
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        mListView = (EMZListView) findViewById(R.id.emzlv_mygroup_unused);
        mListView.setListener(this);
        emptyView = findViewById(R.id.rl_empty);
        findViewById(R.id.tv_try_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getGroupFromServer(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose item is a MyCouponListBean open the detail screen, and anything
                // else at this position is ignored; both ids are sent as strings.
                Object obj = mListView.getItemAtPosition(position);
                if (obj != null && obj instanceof MyCouponListBean) {
                    MyCouponListBean coupon = (MyCouponListBean) obj;
                    Intent intent = new Intent(MyGroupPurchaseUnUsedActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order_id", String.valueOf(coupon.getOrderId()));
                    intent.putExtra("coupon_id", String.valueOf(coupon.getCouponId()));
                    startActivityForResult(intent, REQUEST_UNUSED_TO_ORDERDETAIL);
                }
            }
        });
        mCategorys = DBPartnerCategoryManager.getSharedInstance(this).getAllCategories();
        // With no stored categories, they are downloaded and the field, and a list already shown,
        // take them when the download finishes.
        if (mCategorys.isEmpty()) {
            DBPartnerCategoryManager.getSharedInstance(this).downloadData(this, new DBPartnerCategoryManager.DownloadDataListener() {

                @Override
                public void onDataDownloaded() {
                    mCategorys = DBPartnerCategoryManager.getSharedInstance(MyGroupPurchaseUnUsedActivity.this).getAllCategories();
                    if (adapter != null) {
                        adapter.setCategories(mCategorys);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_UNUSED_TO_ORDERDETAIL:
            if (resultCode == RESULT_OK) {
                // Dropping the adapter makes the next parserJSON build a new one instead of
                // appending to the old rows; load-more stays off until the response sets it again.
                adapter = null;
                pageIndex = 1;
                mListView.setCanLoadMore(false);
                // first is false, so no loading dialog appears, and an empty page gives an empty
                // adapter instead of the empty view.
                getGroupFromServer(false);
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getGroupFromServer(final boolean first) {
        // Only a request for the first page turns the cache flag on.
        if (pageIndex == 1) {
            isCache = true;
        }
        isLoading = true;
        Bundle param = new Bundle();
        param.putInt("customerid", Constants.user.getCustomerId());
        param.putInt("producttype", 0);
        param.putInt("orderid", 0);
        param.putInt("couponid", 0);
        param.putInt("couponstatus", 0);
        param.putInt("pagesize", 10);
        param.putInt("pageindex", pageIndex);
        param.putString("cache", "unused");
        // A request still pending is cancelled before its handler is replaced, so the field only
        // ever refers to the newest handler.
        if (mResponseHandler != null) {
            mResponseHandler.cancel();
        }
        mResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The blocking dialog appears only for the first page of the initial or try-again
                // load, not for load-more or reloads.
                if (pageIndex == 1 && first) {
                    showLoading(R.string.loading_please_wait);
                }
                LogUtil.d(TAG, "onStart");
                super.onStart();
            }

            @Override
            public void onFinish() {
                LogUtil.d(TAG, "onFinish");
                hideLoading();
                mListView.stopLoadMore();
                isLoading = false;
                // Clearing the field records that no request is pending, for the cancel check in
                // getGroupFromServer.
                mResponseHandler = null;
                super.onFinish();
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "onSuccess:" + response);
                parserJSON(first, response);
                super.onSuccess(response);
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.d(TAG, "onFailure: " + content);
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showMsg(R.string.loading_server_failure);
                mListView.setEmptyView(emptyView);
                super.onFailure(error, content);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                LogUtil.d("onFailure:" + errorResponse);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                super.onFailure(e, errorResponse);
                // Shows the notice that ResponseStatus reads from the error body, then switches
                // the list to its empty view.
                showMsg(new ResponseStatus(errorResponse).getNotice());
                mListView.setEmptyView(emptyView);
            }

            @Override
            public void onCache(String content) {
                LogUtil.d(TAG, "onCache:" + content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                    	// cached data is only shown when there is no network
                    	if (!Engine.hasInternet(MyGroupPurchaseUnUsedActivity.this)) {
                    		JSONObject jsonObject = new JSONObject(content);
                    		parserJSON(first, jsonObject);
						}
                    } catch (Exception e) {
                    	showToast(R.string.analyse_data_failed);
                        e.printStackTrace();
                    }
                    super.onCache(content);
                }
            }
        };
        ResponseClient.post("getcouponlist", param, isCache, mResponseHandler);
    }
    
    private void parserJSON(boolean first, JSONObject response) {
        // A null result means the response could not be parsed; a result that did not succeed
        // carries a server notice to show.
        MyCouponListManager.Result result = new MyCouponListManager().parseResult(response);
        if (result == null) {
        	showMsg(R.string.analyse_data_failed);
            mListView.setEmptyView(emptyView);
        } else if (result.isSucceed()) {
            List<MyCouponListBean> myGroupPurchaseList = result.getMyCouponList();
            // The server's hasMore flag decides whether the list offers another page.
            mListView.setCanLoadMore(result.isHasMore());
            // Only an empty first page shows the empty view; a later empty page appends nothing,
            // or after a reload becomes an empty new adapter.
            if (first && myGroupPurchaseList.size() == 0) {
                showToast("没有未使用的团购券");
                mListView.setEmptyView(emptyView);
            } else if (adapter == null) {
                adapter = new MyGroupPurchaseUnUsedAdapter(this, myGroupPurchaseList);
                adapter.setCategories(mCategorys);
                mListView.setAdapter(adapter);
            } else {
                adapter.addMoreData(myGroupPurchaseList);
                adapter.notifyDataSetChanged();
            }
        } else {
        	showMsg(result.getNotice());
        }
    }
    
    /**
     * Same reset as after the order detail result: page 1, no adapter, and load-more off until the
     * response decides.
     */
    private void reloadUnUsed() {
        adapter = null;
        mListView.setCanLoadMore(false);
        pageIndex = 1;
        getGroupFromServer(false);
    }

    @Override
    public void onLoadMore(EMZListView listView) {
        // While a request is pending, the footer is only stopped. Otherwise the next page is
        // requested: after pages 1 and 2 have loaded, pageIndex becomes 3, and if that fails it
        // drops back to 2, so the next load-more asks for 3 again.
        if(isLoading){
            mListView.stopLoadMore();
        }else{
            pageIndex ++;
            getGroupFromServer(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // A new intent delivered to this running screen reloads the list from page 1.
        reloadUnUsed();
    }
}
