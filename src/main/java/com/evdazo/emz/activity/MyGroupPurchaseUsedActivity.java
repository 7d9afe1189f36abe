/*
 * Lists the customer's coupons from the "getconsumecouponlist" call (couponstatus 1), ten per
 * page, without the cache flag, under a header that shows a coupon count and a saved amount.
 * getCouponUsed sends the request for pageIndex. parserJSONUsedQuan then fills the header, creates
 * the adapter on the first successful page and appends later pages. onLoadMore moves pageIndex
 * forward and a failure steps it back. A RESULT_OK under REQUESTCODE_COMMENT clears the list in
 * place, reloads page 1 and asks PersonalNewActivity to reload user and wealth info.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyGroupPurchaseUsedAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.MyCouponUsedListManager;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

public class MyGroupPurchaseUsedActivity extends BaseActivity implements EMZListView.EMZListViewListener {

    private String TAG = MyGroupPurchaseUsedActivity.class.getSimpleName();
    
    private EMZListView mListView;
    private MyGroupPurchaseUsedAdapter adapter;
    private View emptyView;
    private JsonHttpResponseHandler mResponseHandler;
    private int pageIndex = 1;
    /**
     * True from the start of a request until onFinish; onLoadMore checks it so it does not start
     * another page while one is pending.
     */
    private boolean isLoading;
    /**
     * Saved amount shown in the header; read once from Constants.user in initView and reused for
     * every page.
     */
    private double couponAmount;
    private TextView mTv_saveMoney;
    /**
     * Count from the latest successful response, shown in the header.
     */
    private int couponCount;
	/**
	 * Public request code; a RESULT_OK returned under it triggers reloadUsed.
	 */
	public static final int REQUESTCODE_COMMENT = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mygroup_used);
        initView();
        getCouponUsed(true);
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mTv_saveMoney = (TextView) findViewById(R.id.tv_saveMoney);
        // Hidden until the first successful response fills in its text.
        mTv_saveMoney.setVisibility(View.INVISIBLE);
        mListView = (EMZListView) findViewById(R.id.emzlv_main_group);
        mListView.setListener(this);
        // Read here only once, so later changes to the user's saved amount do not reach the
        // header.
        couponAmount = Constants.user.getGroupPurchaseSaveMoney();
        emptyView = findViewById(R.id.rl_empty);
        findViewById(R.id.tv_try_again).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getCouponUsed(true);
            }
        });
    }

    private void getCouponUsed(final boolean first) {
        isLoading = true;
        Bundle param = new Bundle();
        param.putInt("customerid", Constants.user.getCustomerId());
        param.putInt("producttype", 0);
        param.putInt("couponstatus", 1);
        param.putInt("pagesize", 10);
        param.putInt("pageindex", pageIndex);
        // A request still pending is cancelled before its handler is replaced, so the field only
        // ever refers to the newest handler.
        if (mResponseHandler != null) {
            mResponseHandler.cancel();
        }
        mResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d(TAG, "onSuccess:" + response);
                super.onSuccess(response);
                parserJSONUsedQuan(first, response);
            }

            @Override
            public void onStart() {
                LogUtil.d(TAG, "onStart");
                // The blocking dialog appears only for the first page of the initial or try-again
                // load.
                if (pageIndex == 1 && first) {
                    showLoading(R.string.loading_please_wait);
                }
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtil.d(TAG, "onFinish");
                isLoading = false;
                mListView.stopLoadMore();
                hideLoading();
                // Clearing the field records that no request is pending, for the cancel check in
                // getCouponUsed.
                mResponseHandler = null;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtil.d(TAG, "onFailure:" + content);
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
                LogUtil.d(TAG, "onFailure:" + errorResponse.toString());
                // A failed later page is lowered again so that the next load-more requests the
                // same page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                super.onFailure(e, errorResponse);
                showMsg(new ResponseStatus(errorResponse).getNotice());
                mListView.setEmptyView(emptyView);
            }
        };
        ResponseClient.post("getconsumecouponlist", param, false, mResponseHandler);
    }

    private void parserJSONUsedQuan(boolean first, JSONObject response) {
        // A null result means the response could not be parsed; a result that did not succeed
        // carries a server notice to show.
        MyCouponUsedListManager.Result result = new MyCouponUsedListManager().parseResult(response);
        if (result == null) {
        	showMsg(R.string.analyse_data_failed);
            mListView.setEmptyView(emptyView);
        } else if (result.isSucceed()) {
            couponCount = result.getCouponCount();
            mTv_saveMoney.setVisibility(View.VISIBLE);
            // The header is rewritten on every successful page; for example, a count of 3 and an
            // amount of 12.5 go into the format string as 3 and the text PriceUtil makes from
            // 12.5.
            mTv_saveMoney.setText(getString(R.string.my_grouppurchase_used_savemoney, couponCount, PriceUtil.getPriceString(couponAmount)));
            mListView.setCanLoadMore(result.isHasMore());
            List<MyCouponUsedListBean> couponList = result.getMyCouponList();
            // Only an empty first page shows the empty view; a later empty page appends nothing.
            if (first && couponList.isEmpty()) {
                showToast(getString(R.string.group_buy_isused_isempty));
                mListView.setEmptyView(emptyView);
            } else if (adapter == null) {
                adapter = new MyGroupPurchaseUsedAdapter(this, couponList);
                mListView.setAdapter(adapter);
            } else {
                adapter.addMoreData(couponList);
                adapter.notifyDataSetChanged();
            }
        } else {
        	showMsg(result.getNotice());
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_COMMENT:
				reloadUsed();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private void reloadUsed() {
    	if (adapter != null) {
    		// The adapter is kept and its list is emptied and redrawn, so the reloaded page 1
    		// arrives through addMoreData instead of a new adapter.
    		adapter.getGroupPurchaseLists().clear();
    		adapter.notifyDataSetChanged();
		}
        mListView.setCanLoadMore(false);
        pageIndex = 1;
        getCouponUsed(false);
        // Also asks PersonalNewActivity to reload user info and wealth info alongside the list.
        PersonalNewActivity.reloadUserInfo(this, false);
        PersonalNewActivity.reloadWealthInfo(this, false);
    }
    
    @Override
    public void onLoadMore(EMZListView listView) {
        // While a request is pending, the footer is only stopped. Otherwise pageIndex goes up by
        // one, for example from 2 to 3, and that page is requested without the loading dialog.
        if(isLoading){
            mListView.stopLoadMore();
        }else{
            pageIndex ++;
            getCouponUsed(false);
        }
    }
}
