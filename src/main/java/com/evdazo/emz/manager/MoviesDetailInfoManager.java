/*
 * Turns a movie-detail JSON response into a Result. parseJson runs the Result constructor, which
 * first passes the object to ResponseStatus and then wraps the "info" object in a
 * MoviesDetailInfoBean. Any exception thrown along the way is printed, and null is returned in its
 * place.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MoviesDetailInfoBean;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviesDetailInfoManager {

	public Result parseJson (JSONObject jObj){
		Result result = null;
		try{
			result = new Result(jObj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus{
		private MoviesDetailInfoBean moviesDetailInfoBean;
		
		public Result(JSONObject jObj) throws JSONException{
			super(jObj);
			// No success check gates this step; a present "info" key is enough. If "info" is not
			// an object, optJSONObject yields null and that null is what the bean constructor
			// receives.
			if(jObj.has("info")){
				JSONObject object = jObj.optJSONObject("info");
				moviesDetailInfoBean = new MoviesDetailInfoBean(object);
			}
		}

		public MoviesDetailInfoBean getMoviesDetailInfoBean() {
			return moviesDetailInfoBean;
		}

		public void setMoviesDetailInfoBean(MoviesDetailInfoBean moviesDetailInfoBean) {
			this.moviesDetailInfoBean = moviesDetailInfoBean;
		}
		
	}
}
