/*
 * Paged list of in-app messages from "cogetmessagelist", always asked for with msgtype 0. Tapping
 * a non-system message opens MyMessageDetailDialogActivity, passing its content, sender nickname,
 * id, formatted time and sender id as extras. A long press asks for confirmation and deletes the
 * message through "comanagemessage" with optype "2", removing the row locally on success.
 * requestMessage raises pageIndex only after a successful response, so a failed page is asked for
 * again by the next load-more. isLoading runs from request start to onFinish and makes onLoadMore
 * stop instead of requesting.
 */
package com.evdazo.emz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.adapter.MyMessageListAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.MyMessageListManager;
import com.evdazo.emz.modle.MyMessageListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.EMZListView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内消息列表
 */
@Deprecated
public class MyMessageActivity extends BaseActivity implements View.OnClickListener,EMZListView.EMZListViewListener{

	
	private final String TAG = MyMessageActivity.class.getSimpleName();
	private EMZListView list;
	private MyMessageListAdapter listAdapter;
	
	/**
	 * Copied from each list response and used only to turn load-more on or off.
	 */
	private Boolean hasMore = false;
	/**
	 * The starting value is replaced with the logged-in user's id before every list request.
	 */
	private int customerId = 1102;
	private int msgType =0;
	/**
	 * One-based next page to request; it is raised only in onSuccess, never on failure.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage_list);

		tbSetBarTitleText(getString(R.string.mymessage_title));
		findViewById(R.id.title_bar_btn_back).setOnClickListener(this);
		list = (EMZListView) findViewById(R.id.lv_mymessage_list);
		list.setListener(this);
		//list消息条目点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Object obj = list.getItemAtPosition(position);
					// Rows that are not MyMessageListBean, including null, are ignored.
					if (obj instanceof  MyMessageListBean && null!= obj) {
						MyMessageListBean msgBean = (MyMessageListBean) obj;
						int msg_Type = msgBean.getMsgtype(); 
						// 系统消息不能回复
						if (msg_Type == 2 ) 
						{
							showToast("系统信息无法回复！");

						}else{
							//message customer_id
							int userId = 0;
							// The sender id arrives as a string: an empty one leaves 0, which is
							// also the detail screen's default. A non-numeric one throws
							// NumberFormatException, caught below with the failure toast.
							if (!TextUtils.isEmpty(msgBean.getCustomerId())) 
							{
								userId = Integer.parseInt(msgBean.getCustomerId());
							}
							//格式化时间
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							// addTime is formatted to minute precision before being passed on as
							// the message time.
							String time = sdf.format(msgBean.getAddTime());
							Intent intent = new Intent();
							intent.putExtra("content", msgBean.getMsgContent());
							intent.putExtra("nick_name", msgBean.getNickName());
							intent.putExtra("msgid", String.valueOf(msgBean.getMsgId()));
							intent.putExtra("msg_addtime", time);
							intent.putExtra("to_userid", userId);
							intent.setClass(MyMessageActivity.this, MyMessageDetailDialogActivity.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("处理失败，无法回复");
				}		
			}
		});
		//list消息条目长按事件
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				// Consumed, so the long press does not also open the message.
				return true;
			}
		});
		
		requestMessage(true);
	}
	
	public void showDeleteDialog(final int pos) {
		// Ignores a long press when no page has loaded yet or the position is at or beyond the
		// adapter's item count.
		if (listAdapter == null || pos >= listAdapter.getCount()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage("删除这条消息？").setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The position from the long press serves both as the index to read the
						// message id and, later, as the index of the row to remove.
						send2Manage(listAdapter.getMyMessageList().get(pos).getMsgId(), pos);
					}
				}).show();
	}
	public void send2Manage(String msgId,final int index){
		Bundle bundle = new Bundle();
		bundle.putInt("customerid", Constants.user.getCustomerId());
		bundle.putString("messageid", msgId);
		// Optype "2" deletes; the detail screen calls the same endpoint with optype "1" to mark a
		// message read.
		bundle.putString("optype", "2");
		
		ResponseClient.post("comanagemessage", bundle, false, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.d(TAG, "onSuccess:"+ response);
				super.onSuccess(response);
				try {
					int result = response.getInt("result");
					// Only a result of 1 removes the row, and it does so locally without reloading
					// the page; other results just show the server's notice.
					if (1 == result) {
						LogUtil.d(TAG, response.getString("notice")); 
						showMsg(response.getString("notice"));
						// Removes whatever row sits at the captured index when the reply arrives.
						listAdapter.getMyMessageList().remove(index);
						listAdapter.notifyDataSetChanged();
					}else{
						showMsg(response.getString("notice"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("处理失败，无法删除！");
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.d(TAG, errorResponse.toString());
				showMsg("请求异常，删除消息失败");
				super.onFailure(e, errorResponse);
			}
			@Override
			public void onStart() {
				LogUtil.d(TAG, "deleteMessage onStart");
				showLoading("正在删除，请稍后...");
				super.onStart();
			}
			@Override
			public void onFinish() {
				LogUtil.d(TAG, "deleteMessage onFinish");
				hideLoading();
				super.onFinish();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.d(TAG, "onFailure:"+content);
				showMsg(R.string.loading_server_failure);
				super.onFailure(error, content);
			}
		});
	}
	
	private void requestMessage(boolean first){
		isLoading = true;
		Bundle bundle = new Bundle();
		customerId = Constants.user.getCustomerId();
		bundle.putInt("customerid", customerId);
		bundle.putInt("msgtype", msgType);
		bundle.putInt("pagesize", pageSize);
		bundle.putInt("pageindex", pageIndex);
		
		ResponseClient.post("cogetmessagelist", bundle, false, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "onSuccess msg:" + response.toString());
				MyMessageListManager manager = new MyMessageListManager();
				MyMessageListManager.Result result = manager.parseResult(response);
				// Every response resets load-more from the server flag, including an empty page.
				hasMore = result.isHasMore();
				if(hasMore){
					list.setCanLoadMore(true);
				}else{
					list.setCanLoadMore(false);

				}
				// 初始化list 装载消息数据
				List<MyMessageListBean> datas = result.getMyMessageList();
				// The first successful page creates the adapter; later pages are appended with
				// addMoreItem.
				if (listAdapter == null) {
					listAdapter = new MyMessageListAdapter(MyMessageActivity.this, datas);
					list.setAdapter(listAdapter);
				}else{
					listAdapter.addMoreItem(datas);
				}
				
				// The no-message notice is shown only when the first page comes back empty.
				if (pageIndex == 1 && result.getMyMessageList().size() == 0) {
					showMsg(R.string.mymessage_no_message);
				}
				// Raised only here, after success, so a failed request leaves the same page to be
				// asked for again.
				pageIndex++; 
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				LogUtil.w(TAG, "onFailure:" + errorResponse.toString());
				try {
					showMsg(errorResponse.getString("notice"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				super.onFailure(e, errorResponse);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				showMsg(R.string.loading_server_failure);
				LogUtil.d(TAG, "onFailure: " + content);
				super.onFailure(error, content);
			}
			
			@Override
			public void onStart() {
				LogUtil.d(TAG, "start");
				// The loading dialog is shown only for the first page; later pages rely on the
				// list's load-more footer.
				if (pageIndex == 1) {
					showLoading(R.string.loading_please_wait);
				}
				super.onStart();
			}
			@Override
			public void onFinish() {
				LogUtil.d(TAG, "onFinish");
				// Cleared for every outcome, so load-more works again after success or failure.
				isLoading = false;
				list.stopLoadMore();
				hideLoading();
				super.onFinish();
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_bar_btn_back:
			finish();
			break;
			
		}
	}
	@Override
	public void onLoadMore(EMZListView listView) {
		if(isLoading){
			listView.stopLoadMore();
		}else{
			requestMessage(false);
		}
	}
}
