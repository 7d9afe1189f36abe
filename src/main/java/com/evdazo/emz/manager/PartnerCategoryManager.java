/*
 * Parses a venue-category response into a Result holding a list of DBPartnerCategory items.
 * parseJson builds the Result and returns null after printing any exception. The list is filled
 * only when the inherited success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆分类manager
 *
 */
public class PartnerCategoryManager {
	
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
		private List<DBPartnerCategory> categoryList = new ArrayList<DBPartnerCategory>();
		
		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			if(isSucceed()){
				// A missing or JSON-null "info" gives an empty list.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					int len = jArr.length();
					
					for(int i=0;i<len;i++){
						// Each element must be a JSON object. getJSONObject throws otherwise,
						// which makes parseJson return null.
						categoryList.add(new DBPartnerCategory(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public List<DBPartnerCategory> getCategoryList() {
			return categoryList;
		}

		public void setCategoryList(List<DBPartnerCategory> categoryList) {
			this.categoryList = categoryList;
		}

	}
}
