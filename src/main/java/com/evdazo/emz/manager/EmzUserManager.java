/*
 * Parses a user-info response: on success the whole JSON object goes to the EmzUser constructor,
 * otherwise user stays null; parseJSON returns null on any exception.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析
 */
public class EmzUserManager {
	public Result parseJSON(JSONObject jObj) {
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class Result extends ResponseStatus {
		private EmzUser user;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			if (isSucceed()) {
				this.user = new EmzUser(jObj);
			}
		}

		public EmzUser getUser() {
			return user;
		}

		public void setUser(EmzUser user) {
			this.user = user;
		}
	}
}
