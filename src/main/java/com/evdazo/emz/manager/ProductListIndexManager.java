/*
 * Parses a paged response into ProductListIndexBean items plus a more-results flag. parseJson
 * constructs Result, whose superclass reads the status. On success, the constructor reads
 * "hasmore" and appends one bean per "info" element. Any exception, including one from a single
 * bad element, is printed and turns the whole call into null.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ProductListIndexBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索解析
 */
public class ProductListIndexManager {

	/**
	 * 解析json数据
	 * 
	 * @param jObj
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
		private List<ProductListIndexBean> productList = new ArrayList<ProductListIndexBean>();
		private boolean hasMore;

		/**
		 * 解析Json封装
		 * 
		 * @param jObj
		 * @throws JSONException
		 */
		public Result(JSONObject jObj) throws JSONException {
			super(jObj);

			if (isSucceed()) {
				// Read before "info", so a missing or non-boolean flag fails the parse even when
				// items are present.
				hasMore = jObj.getBoolean("hasmore");
				if (!jObj.isNull("info")) {
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++) {
						productList.add(new ProductListIndexBean(jArr
								.getJSONObject(i)));
					}
				}
			}
		}

		public List<ProductListIndexBean> getProductList() {
			return productList;
		}

		public void setProductList(List<ProductListIndexBean> productList) {
			this.productList = productList;
		}

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}
	}
}
