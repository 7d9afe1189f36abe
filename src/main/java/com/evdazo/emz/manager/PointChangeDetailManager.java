/*
 * Parses a paged list of PointChangeDetail records. Result lets its superclass read the status; on
 * success it stores the "hasmore" flag and turns each "info" object into a record in array order.
 * parseJson prints any exception and returns null. Result has getters only, so after construction
 * the data changes only through the returned list itself.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.PointChangeDetail;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointChangeDetailManager
{

	/**
	 * json对象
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

		private boolean						hasMorePage;
		private List<PointChangeDetail>	detailList	= new ArrayList<PointChangeDetail>();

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
				hasMorePage = jObj.getBoolean("hasmore");
				// An absent or null "info" yields an empty list, but "hasmore" has already been
				// read and must be present.
				if (!jObj.isNull("info"))
				{
					JSONArray jArr = jObj.getJSONArray("info");
					for (int i = 0, len = jArr.length(); i < len; i++)
					{
						detailList.add(new PointChangeDetail(jArr.getJSONObject(i)));
					}
				}
			}

		}

		public boolean isHasMorePage()
		{
			return hasMorePage;
		}

		public List<PointChangeDetail> getPointChangeDetailList()
		{
			return detailList;
		}

	}
}
