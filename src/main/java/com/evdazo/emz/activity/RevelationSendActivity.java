/*
 * Lets the user report a merchant: three text fields are checked for content, joined with "&" and
 * posted as a message of type 8 to a recipient list built once in onCreate. The toolbar's right
 * button runs the check and then the send. The response handler shows a loading indicator while
 * the request runs, shows the server's result and clears the fields on success. Tapping outside an
 * input hides the soft keyboard using the InputMethodManager fetched in onCreate.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.modle.ToUserInfo;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@Deprecated
public class RevelationSendActivity extends BaseActivity implements View.OnClickListener {
    
	  private String TAG = RevelationSendActivity.class.getSimpleName();
	 
	  /**
	   * Filled by initToUser during onCreate; sendMessage turns every entry into the "touser"
	   * array, so it must exist before the send button is pressed.
	   */
	  private List<ToUserInfo> toUser;
	  
	  /**
	   * Assigned at the end of onCreate; onTouchEvent dereferences it without a null check.
	   */
	  InputMethodManager manager;
	  
	  @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_revelation_send);
			tbSetBarTitleText(getString(R.string.revelation_title));
			tbShowButtonRight(true);
			tbGetButtonRight().setText(R.string.revelation_send_send);
			tbGetButtonLeft().setOnClickListener(this);
			tbGetButtonRight().setOnClickListener(this);
			findViewById(R.id.next_page).setOnClickListener(this);
			initToUser();
			manager = (InputMethodManager)
		               getSystemService(INPUT_METHOD_SERVICE);
		}

	//点击外部关闭输入法的代码
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only finger-down events act, and only when some view has focus with a window token;
			// other touches pass straight to the superclass.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {  
			    if (getCurrentFocus() != null
			            && getCurrentFocus().getWindowToken() != null) {
			    	manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
			                    InputMethodManager.HIDE_NOT_ALWAYS);
			        }
			}
			return super.onTouchEvent(event);
		}
	    /**
	     * Called only from the success branch, when the server returns result 1.
	     */
	    private void clearcontent(){
	    	((EditText)findViewById(R.id.revelation_name)).setText("");
	    	((EditText)findViewById(R.id.revelation_info)).setText("");
	    	((EditText)findViewById(R.id.revelation_resson)).setText("");
	    }
	    
	    private void initToUser(){
	    	toUser=new ArrayList<ToUserInfo>();
	    	// The list is new and empty, so after this insert at index 0 it holds exactly this one
	    	// recipient, id 103.
	    	ToUserInfo reviewer=new ToUserInfo(103, "审核人员");
	    	toUser.add(0, reviewer);
	    }
	  
	    /**
	     * Fields are checked in the order name, info, reason, and the chain stops at the first
	     * empty one, so only that field's prompt is shown and false is returned.
	     */
	    private Boolean testcontent(){
	    	Boolean ret=true;
	    	if(TextUtils.isEmpty(((EditText)findViewById(R.id.revelation_name)).getText().toString())){
				showMsg("请输入爆料商户名称");
				ret=false;
			}else if(TextUtils.isEmpty(((EditText)findViewById(R.id.revelation_info)).getText().toString())){
				showMsg("请输入爆料商户信息");
				ret=false;
			}else if(TextUtils.isEmpty(((EditText)findViewById(R.id.revelation_resson)).getText().toString())){
				showMsg("请输入爆料理由");
				ret=false;
			}
			return ret;
	    }
	    
	    private void sendMessage() throws JSONException{
	    	JSONArray jArr=new JSONArray();
			// Recipient i becomes {touserId, tonickname} at index i of the array.
			for(int i=0;i<toUser.size();i++){
				JSONObject jObj=new JSONObject();
				jObj.put("touserId", toUser.get(i).getToUserId());
				jObj.put("tonickname", toUser.get(i).getToNickName());
				jArr.put(i, jObj);
			}
			
			// Each field is trimmed before joining; for example, " A", "B " and "C" give "A&B&C".
			String content = ((EditText)findViewById(R.id.revelation_name)).getText().toString().trim()
					+ "&"
					+ ((EditText)findViewById(R.id.revelation_info)).getText().toString().trim()
					+ "&"
					+ ((EditText)findViewById(R.id.revelation_resson)).getText().toString().trim();
			
			JSONObject json = new JSONObject();
			
			json.put("touser", jArr);
			// Sender id and nickname are read from Constants.user, which must be non-null at send
			// time.
			json.put("customerid", Constants.user.getCustomerId());
			json.put("customernickname", Constants.user.getNickName());
			json.put("msgtype",8);
			json.put("title", "");
			json.put("content", content);

			ResponseClient.post("cosendmessage", json,false, new JsonHttpResponseHandler(){
				public void onSuccess(JSONObject response) { 
							LogUtil.d(TAG, "onSuccess response=" +response);
							super.onSuccess(response);
							if(response==null){ 
								showMsg(R.string.analyse_data_failed);
							}else{
								try {  
									// Only result 1 counts as success; any other value shows the
									// server's "notice" text, and a missing key throws into the
									// catch below.
									int result=response.getInt("result");
									if(result==1){
										showMsg(R.string.revelation_send_success);
										clearcontent();
									}else{ 
										showMsg(response.getString("notice"));
									}
								} catch (JSONException e) {
									showMsg(R.string.analyse_data_failed);
									e.printStackTrace();	
								} 
							}
							 
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					LogUtil.d(TAG, "onFailure:" + errorResponse.toString());
					showMsg(errorResponse.toString());
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.d(TAG, "onFialure" + content);
					showMsg(R.string.loading_server_failure);
					super.onFailure(error, content);
				}
				
				// The loading indicator shown here is hidden in onFinish, so both must stay
				// paired.
				@Override
				public void onStart() {
					LogUtil.d(TAG, "onStart");
					showLoading(R.string.please_wait_a_moment);
					super.onStart();
				}
				
				@Override
				public void onFinish() {
					LogUtil.d(TAG,"onFinish");
					hideLoading();	
					super.onFinish();
				}
			});
	    }

		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
			case R.id.tb_btn_back:
				finish();
				break;
			case R.id.tb_btn_right:
				// Sending happens only when testcontent passes; a JSONException while building the
				// request is only printed, and no message reaches the user.
				try {
					if(testcontent()){
						sendMessage();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}
	
}
