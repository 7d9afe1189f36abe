/*
 * Turns an ad-list JSON response into a Result holding ADListBean objects; parseJson wraps the
 * constructor and returns null instead of throwing when any exception occurs. The constructor lets
 * ResponseStatus read the status first, then fills the list from the info array only on success.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ADListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告列表的解析
 */
public class AdListManager {

	/**
	 * 解析json
	 * @param jObj json数据
	 * @return 转换的对象
	 */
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
		/** 广告集合 */
		private List<ADListBean> adList;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			// Created before the success check, so getAdList returns an empty list, not null, on
			// failure or when info is missing.
			adList= new ArrayList<ADListBean>();
			if (isSucceed() && !jObj.isNull("info")) {
				JSONArray jArr = jObj.getJSONArray("info");
				for (int i = 0, len = jArr.length(); i < len; i++) {
					adList.add(new ADListBean(jArr.getJSONObject(i)));
				}
			}
		}

		public List<ADListBean> getAdList() {
			return adList;
		}

		public void setAdList(List<ADListBean> adList) {
			this.adList = adList;
		}
	}

}
