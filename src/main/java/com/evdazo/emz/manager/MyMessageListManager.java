/*
 * Parses a paged message list into a Result with a more-pages flag and MyMessageListBean items.
 * parseResult builds the Result and turns a JSONException into a printed trace and a null return.
 * The constructor lets ResponseStatus read the object, then fills the fields only when the
 * inherited success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyMessageListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息列表
 *
 */
public class MyMessageListManager {
	
	public Result parseResult(JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	public class Result extends ResponseStatus{
		/**
		 * Starts true and is overwritten only on success, so a failed response reports more pages.
		 */
		private boolean hasMore = true;
		
		/**
		 * Stays null unless the status succeeds, so getMyMessageList can return null.
		 */
		private List<MyMessageListBean> myMessageList;
		
		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			if(isSucceed()){
				// "hasmore" is required on success. A missing or non-boolean value throws, and the
				// parse yields null.
				hasMore = jObj.getBoolean("hasmore");
				myMessageList = new ArrayList<MyMessageListBean>();
				
				// Only "info" is optional. An absent or null value gives an empty list, not null.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					
					int len = jArr.length();
					for(int i=0;i<len;i++){
						myMessageList.add(new MyMessageListBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<MyMessageListBean> getMyMessageList() {
			return myMessageList;
		}

		public void setMyMessageList(List<MyMessageListBean> myMessageList) {
			this.myMessageList = myMessageList;
		}

		@Override
		public String toString() {
			return "Result [hasMore=" + hasMore + ", myMessageList="
					+ myMessageList + "]";
		}
		
	}
}
