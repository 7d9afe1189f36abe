/*
 * Parses a notice list response into a Result holding NoticeListBean items and a "pulltime"
 * string. parseJson builds the Result and returns null after printing any exception. The
 * constructor lets ResponseStatus read the object, then reads both keys only when the inherited
 * success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.NoticeListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告提醒列表
 *
 */
public class NoticeListManager {
	
	public Result parseJson(JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus{
		private List<NoticeListBean> noticeList = new ArrayList<NoticeListBean>();
		private String pullTime;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// A missing or null "info" leaves the list empty rather than failing the parse.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					int len = jArr.length();
					
					for(int i=0;i<len;i++){
						noticeList.add(new NoticeListBean(jArr.getJSONObject(i)));
					}
				}
				
				// pullTime stays null when the key is missing, is JSON null, or the status failed.
				if(!jObj.isNull("pulltime")){
					pullTime = jObj.getString("pulltime");
				}
				
			}
		}

		public String getPullTime() {
			return pullTime;
		}


		public void setPullTime(String pullTime) {
			this.pullTime = pullTime;
		}


		public List<NoticeListBean> getNoticeList() {
			return noticeList;
		}

		public void setNoticeList(List<NoticeListBean> noticeList) {
			this.noticeList = noticeList;
		}
		
	}
}
