/*
 * Parses a paged session response into a Result that holds MoviesSessionBean items and a
 * more-pages flag. parseJson builds the Result and turns any exception into a printed trace and a
 * null return. List fields are read only after ResponseStatus has processed the object and the
 * inherited success check passes.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MoviesSessionBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影的场次s
 * 
 *
 */
public class MoviesSessionManager {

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
		
		private List<MoviesSessionBean> moviesSessions = new ArrayList<MoviesSessionBean>();
		
		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if(isSucceed()){
				// The explicit false default is also what optBoolean returns for a missing or
				// non-boolean value.
				hasMore = jObj.optBoolean("hasmore",false);
				// has is true even when "info" holds JSON null. getJSONArray then throws
				// JSONException, and parseJson returns null for the whole response.
				if(jObj.has("info")){
					JSONArray array = jObj.getJSONArray("info");
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						MoviesSessionBean bean = new MoviesSessionBean(object);
						moviesSessions.add(bean);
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

		public List<MoviesSessionBean> getMoviesSessions() {
			return moviesSessions;
		}

		public void setMoviesSessions(List<MoviesSessionBean> moviesSessions) {
			this.moviesSessions = moviesSessions;
		}

	}
}
