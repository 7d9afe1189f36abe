/*
 * Deprecated screen that lists messages of type 8 for the current customer, ten per page, with
 * load-more paging and a button that opens RevelationSendActivity. requestRevelation posts the
 * current pageIndex; each successful response is parsed by MyMessageListManager, either creates
 * the adapter or appends to it, and advances pageIndex. isLoading keeps onLoadMore from starting
 * overlapping requests, and onFinish clears it. onRestart empties the shown list and loads from
 * page one again.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.RevelationAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.MyMessageListManager;
import com.evdazo.emz.modle.MyMessageListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.util.List;

import org.json.JSONObject;

@Deprecated
public class RevelationActivity extends BaseActivity
    implements EMZListView.EMZListViewListener, View.OnClickListener
{
    private EMZListView listview;
    private RevelationAdapter adapter;
    /**
     * Next page to fetch, counting from 1; it goes up after each successful page, including an
     * empty one.
     */
    private int pageIndex = 1;
    private int customerId;
    private String TAG = RevelationActivity.class.getSimpleName();
    /**
     * Set when a request starts and cleared in onFinish; only onLoadMore reads it.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revelation_list);
        tbSetBarTitleText(getString(R.string.revelation_title));
        tbGetButtonLeft().setOnClickListener(this);
        findViewById(R.id.btn_requset).setOnClickListener(this);
        listview = (EMZListView) findViewById(R.id.revelation_list_view);
        listview.setListener(this);
        requestRevelation(true);
    }

    private void requestRevelation(boolean isAsync) {
        isLoading = true;
        Bundle bundle = new Bundle();
        // Read from Constants.user on every request, so a user must be set before this screen
        // loads.
        customerId = Constants.user.getCustomerId();
        bundle.putInt("customerid", customerId);
        bundle.putInt("msgtype", 8);
        bundle.putInt("pagesize", 10);
        bundle.putInt("pageindex", pageIndex);
        ResponseClient.post("cogetmessagelist", bundle,false, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                LogUtil.d(TAG, "start");
                // The dialog appears only for the first page; later pages rely on the list's
                // load-more indicator.
                if (pageIndex == 1) {
                    showLoading(R.string.loading_please_wait);
                }
                super.onStart();
            }
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                LogUtil.d(TAG, "onSuccess:" + response.toString());
                MyMessageListManager mmngr = new MyMessageListManager();
                MyMessageListManager.Result result = mmngr.parseResult(response);
                // Checked for every page, so an empty later page also shows the no-data message.
                if (result.getMyMessageList().size()==0) {
                    showMsg("没有爆料信息");
                }
                if (result.isHasMore()) {
                    listview.setCanLoadMore(true);
                } else {
                    listview.setCanLoadMore(false);
                }
                List<MyMessageListBean> list = result.getMyMessageList();

                // The first successful page builds the adapter; later pages, including reloads
                // after onRestart, are appended with addMoreItem.
                if (adapter == null) {
                    adapter = new RevelationAdapter(RevelationActivity.this, list);
                    listview.setAdapter(adapter);
                } else {
                    adapter.addMoreItem(list);
                }
                // For example, after the first load pageIndex is 2, so the next onLoadMore asks
                // for page 2.
                pageIndex++;
            }
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                LogUtil.w(TAG, "onFailure:" + errorResponse.toString());
                showMsg("获取爆料失败，请稍后再试");
                super.onFailure(e, errorResponse);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                showMsg(R.string.loading_server_failure);
                LogUtil.d(TAG, "onFailure: "+content);
                super.onFailure(error, content);
            }
            @Override
            public void onFinish() {
                LogUtil.d(TAG, "onFinish");
                // Cleared here rather than in onSuccess, so a failed request does not leave
                // further loading blocked.
                isLoading = false;
                listview.stopLoadMore();
                hideLoading();
                super.onFinish();
            }

        });

    }

    @Override
    public void onLoadMore(EMZListView listView) {
        // While a request is in flight, this only ends the list's load-more state instead of
        // starting a second request.
        if (isLoading) {
            listView.stopLoadMore();
        } else {
            requestRevelation(false);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_requset:
            Intent intent = new Intent(this, RevelationSendActivity.class);
            startActivity(intent);
            break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null)
            adapter.getRevelationList().clear();
        pageIndex = 1;
        requestRevelation(true);

    }
}
