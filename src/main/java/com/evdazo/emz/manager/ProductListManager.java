/*
 * Parses a paged response into ProductListBean items. Result reads the status through its
 * superclass, then on success stores "hasmore" and wraps each "info" object in array order.
 * parseJson catches every exception, prints it and returns null rather than a partly filled
 * Result.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListManager
{
	public Result parseJson (JSONObject jObj)
	{
		Result result = null;
		try
		{
			result = new Result(jObj);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static class Result extends ResponseStatus
	{
		/**
		 * Starts empty, so an unsuccessful status or absent "info" gives an empty list rather than
		 * null, until setProductList replaces it.
		 */
		private List<ProductListBean> productList = new ArrayList<ProductListBean>();
		private boolean hasMore;
		
		/**
		 * 解析Json封装
		 * 
		 * @param jObj
		 * @throws JSONException
		 */
		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if(isSucceed())
			{
				hasMore = jObj.getBoolean("hasmore");
				if(!jObj.isNull("info"))
				{
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++)
					{
						productList.add(new ProductListBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public List<ProductListBean> getProductList()
		{
			return productList;
		}

		public void setProductList(List<ProductListBean> productList)
		{
			this.productList = productList;
		}

		public boolean isHasMore()
		{
			return hasMore;
		}

		public void setHasMore(boolean hasMore)
		{
			this.hasMore = hasMore;
		}
	}
}
