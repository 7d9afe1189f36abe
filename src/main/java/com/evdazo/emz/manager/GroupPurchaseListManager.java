/*
 * Parses a page of group-purchase entries with a has-more flag into a non-static inner Result
 * created through this manager. Unlike the sibling parsers it tests the raw result field against 1
 * rather than calling isSucceed. parseJson catches only JSONException and returns null then.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.GroupPurchaseListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购列表解析
 */
@Deprecated
public class GroupPurchaseListManager {
	public Result parseJson(JSONObject jObj) {
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public class Result extends ResponseStatus {
		private boolean hasMorePage;
		private List<GroupPurchaseListBean> groupPurchaseList;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			// getInt throws when result is absent, and for any value other than 1 both fields keep
			// their defaults, so groupPurchaseList is null, not empty, and callers must null-check
			// it.
			if (jObj.getInt("result") == 1) {
				hasMorePage = jObj.getBoolean("hasmore");
				groupPurchaseList = new ArrayList<GroupPurchaseListBean>();
				if (!jObj.isNull("info")) {
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++) {
						groupPurchaseList.add(new GroupPurchaseListBean(jArr
								.getJSONObject(i)));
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

		public List<GroupPurchaseListBean> getGroupPurchaseList() {
			return groupPurchaseList;
		}

		public void setGroupPurchaseList(
				List<GroupPurchaseListBean> groupPurchaseList) {
			this.groupPurchaseList = groupPurchaseList;
		}

	}
}
