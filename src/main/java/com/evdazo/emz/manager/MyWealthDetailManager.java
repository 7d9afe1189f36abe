/*
 * Parses a paged wealth-detail response into a Result with a more-pages flag and
 * MyWealthDetailBean items. parseJson builds the Result and returns null after printing any
 * exception. ResponseStatus reads the object first, and the list keys are read only when its
 * success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MyWealthDetailBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWealthDetailManager {
	
	public Result parseJson(JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus{
		private boolean hasMorePage;
		
		private List<MyWealthDetailBean> wealthdetailList = new ArrayList<MyWealthDetailBean>();

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// "hasmore" is mandatory on success because getBoolean throws when it is absent.
				// "info" may be missing or null and then leaves the list empty.
				hasMorePage = jObj.getBoolean("hasmore");
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					
					int len = jArr.length();
					for(int i=0;i<len;i++){
						// Items keep the array order. A non-object element throws, and the whole
						// parse becomes null.
						wealthdetailList.add(new MyWealthDetailBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public boolean isHasMorePage() {
			return hasMorePage;
		}

		public void setHasMorePage(boolean hasMorePage) {
			this.hasMorePage = hasMorePage;
		}

		public List<MyWealthDetailBean> getWealthDetailList() {
			return wealthdetailList;
		}

		public void setWealthDetailList(List<MyWealthDetailBean> wealthdetailList) {
			this.wealthdetailList = wealthdetailList;
		}

	}
}
