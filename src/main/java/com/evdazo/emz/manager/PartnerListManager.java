/*
 * Parses a paged response into a Result holding PartnerListBean items and a more-pages flag.
 * parseJson builds Result, whose superclass constructor reads the status. On success, the
 * constructor reads "hasmore" and then each object of the "info" array in order. Any exception
 * while parsing is printed, and parseJson returns null instead of a partial result.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerListManager
{

	/**
	 * 解析json数据
	 * 
	 * @param jObj
	 */
	public Result parseJson(JSONObject jObj)
	{
		Result result = null;
		try
		{
			result = new Result(jObj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static class Result extends ResponseStatus
	{
		private List<PartnerListBean>	partnerList	= new ArrayList<PartnerListBean>();
		// 是否有更多页
		private boolean					hasMorePage;

		/**
		 * 解析Json封装
		 * 
		 * @param jObj
		 * @throws JSONException
		 */
		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);

			if (isSucceed())
			{
				// getBoolean throws if "hasmore" is missing or not a boolean, which makes
				// parseJson return null even when the status succeeded.
				hasMorePage = jObj.getBoolean("hasmore");
				if (!jObj.isNull("info"))
				{
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++)
					{
						partnerList.add(new PartnerListBean(jArr.getJSONObject(i)));
					}
				}
			}
		}

		public boolean isHasMorePage()
		{
			return hasMorePage;
		}

		public void setHasMorePage(boolean hasMorePage)
		{
			this.hasMorePage = hasMorePage;
		}

		public List<PartnerListBean> getPartnerList()
		{
			return partnerList;
		}

		public void setPartnerList(List<PartnerListBean> partnerList)
		{
			this.partnerList = partnerList;
		}
	}
}
