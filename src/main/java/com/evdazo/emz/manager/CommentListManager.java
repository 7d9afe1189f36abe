/*
 * Parses a page of comments into CommentListBean objects plus a has-more flag for paging;
 * parseJson turns any exception into a null return.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.CommentListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表的数据解析
 */
public class CommentListManager {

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

		private boolean hasMore;
		private List<CommentListBean> commentList;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			commentList = new ArrayList<CommentListBean>();
			if(isSucceed()){
				// hasmore is mandatory on success: its absence throws and the whole page is lost,
				// while a missing info only yields an empty list.
				hasMore = jObj.getBoolean("hasmore");
				if (!jObj.isNull("info")) {
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++) {
						commentList.add(new CommentListBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		/**
		 * Also false when the status failed, so check success before paging on it.
		 */
		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<CommentListBean> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<CommentListBean> commentList) {
			this.commentList = commentList;
		}

	}

}
