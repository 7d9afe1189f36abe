/*
 * Parses a paged poster response into a Result that holds MoviesPlacardBean items and a more-pages
 * flag. parseJson builds the Result and returns null after printing any exception. The constructor
 * lets ResponseStatus read the object, then fills the flag and list only when the inherited
 * success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MoviesPlacardBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影海报manager
 */
public class MoviesPlacardManager {
	
	public Result parseJson (JSONObject jObj){
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
	
	public static class Result extends ResponseStatus{
		private boolean hasMore;
		
		private List<MoviesPlacardBean> moviesPlacardBeans;
		
		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			// The list is created before the success check, so a failed response still yields an
			// empty list rather than null.
			moviesPlacardBeans = new ArrayList<MoviesPlacardBean>();
			
			if(isSucceed()){
				// A missing or non-boolean "hasmore" becomes false.
				hasMore = jObj.optBoolean("hasmore");
				// A missing or null "info" skips the loop. An element that is not an object makes
				// getJSONObject throw, so parseJson returns null.
				if(!jObj.isNull("info")){
					JSONArray jArr = jObj.getJSONArray("info");
					
					for(int i=0;i<jArr.length();i++){
						JSONObject object = jArr.getJSONObject(i);
						MoviesPlacardBean bean = new MoviesPlacardBean(object);
						moviesPlacardBeans.add(bean);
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

		public List<MoviesPlacardBean> getMoviesPlacardBeans() {
			return moviesPlacardBeans;
		}

		public void setMoviesPlacardBeans(
				List<MoviesPlacardBean> moviesPlacardBeans) {
			this.moviesPlacardBeans = moviesPlacardBeans;
		}
		
		
	}
}
