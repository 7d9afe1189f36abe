/*
 * Parses the "may like" app list into MayLikeAppListBean objects; parseJson returns null instead
 * of throwing when any exception occurs, including one from a bean constructor.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.MayLikeAppListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现=猜你喜欢列表解析
 */
public class MayLikeAppListManager {

	public Result parseJson(JSONObject jObj) {
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class Result extends ResponseStatus {
		private List<MayLikeAppListBean> mayLikeList;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			// Created first, so getMayLikeList returns an empty list rather than null when the
			// status fails or info is null or missing.
			mayLikeList = new ArrayList<MayLikeAppListBean>();
			if (isSucceed() && !jObj.isNull("info")) {
				JSONArray jArr = jObj.getJSONArray("info");
				for (int i = 0, len = jArr.length(); i < len; i++) {
					mayLikeList.add(new MayLikeAppListBean(jArr.getJSONObject(i)));
				}
			}
		}

		public List<MayLikeAppListBean> getMayLikeList() {
			return mayLikeList;
		}

		public void setMayLikeList(List<MayLikeAppListBean> mayLikeList) {
			this.mayLikeList = mayLikeList;
		}
	}
}
