/*
 * Reports whether the user has liked an item by the presence of the info field alone; its contents
 * are never read.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此人是否喜欢某优惠
 */
public class HasLikedManager {

	public Result parserJson(JSONObject jObj) {
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class Result extends ResponseStatus {

		private boolean hasLiked;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if (isSucceed()) {
				// isNull is true for a missing key and for JSON null, both meaning not liked; on a
				// failed status hasLiked keeps false.
				if (jObj.isNull("info")) {
					//没有喜欢
					hasLiked = false;
				} else {
					//有喜欢
					hasLiked = true;
				}
			}
		}

		public boolean isHasLiked() {
			return hasLiked;
		}

		public void setHasLiked(boolean hasLiked) {
			this.hasLiked = hasLiked;
		}
	}
}
