/*
 * Parses a paged response into a Result that holds MoviesPartnerListBean items and a more-pages
 * flag. parseJson builds the Result. Its constructor hands the object to ResponseStatus first and
 * reads "hasmore" and "info" only when the inherited success check passes. Any exception, JSON or
 * otherwise, is printed and turns the return value into null.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MoviesPartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 放映影厅
 *
 */
public class MoviesPartnerListManager {
	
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
		
		private List<MoviesPartnerListBean> moviesPartnerList = new ArrayList<MoviesPartnerListBean>();

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// optBoolean gives false when "hasmore" is absent or not a boolean, so such a
				// response reads as the last page.
				hasMorePage = jObj.optBoolean("hasmore");
				// isNull is true for a missing key and for JSON null alike, so either case leaves
				// the list empty instead of throwing. Items keep the array's order.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					
					int len = jArr.length();
					for(int i=0;i<len;i++){
						MoviesPartnerListBean bean = new MoviesPartnerListBean(jArr.getJSONObject(i));
						moviesPartnerList.add(bean);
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
		public List<MoviesPartnerListBean> getMoviesPartnerList() {
			return moviesPartnerList;
		}

		public void setMoviesPartnerList(List<MoviesPartnerListBean> moviesPartnerList) {
			this.moviesPartnerList = moviesPartnerList;
		}
		
	}

}
