/*
 * Parses a paged response into PartnerProductListBean items. Result lets its superclass read the
 * status, and on success takes the "hasmore" flag and wraps each "info" element in array order.
 * parseJson catches every exception, prints it and returns null, so callers must null-check before
 * reading the list.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.PartnerProductListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerProductListManager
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
		private List<PartnerProductListBean> list = new ArrayList<PartnerProductListBean>();
		private boolean hasMore;
		
		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if (isSucceed())
			{
				hasMore = jObj.getBoolean("hasmore");
				// A missing or JSON-null "info" leaves the list empty rather than null, while a
				// single malformed element aborts the whole Result.
				if(!jObj.isNull("info"))
				{
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++)
					{
						list.add(new PartnerProductListBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public boolean isHasMore()
		{
			return hasMore;
		}

		public void setHasMore(boolean hasMore)
		{
			this.hasMore = hasMore;
		}

		public List<PartnerProductListBean> getList()
		{
			return list;
		}

		public void setList(List<PartnerProductListBean> list)
		{
			this.list = list;
		}
	}
}
