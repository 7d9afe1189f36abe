/*
 * parseJSON builds Result, which lets its superclass read the status and then creates a PointUser
 * from the whole response object only when isSucceed() is true. Any exception is printed and makes
 * parseJSON return null. An unsuccessful status instead gives a Result whose getPointUser() is
 * null.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.PointUser;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class PointUserManager
{
	
	/**
	 * 解析json对象
	 * 
	 * @param jObj
	 */
	public Result parseJSON(JSONObject jObj)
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
		
		private PointUser point;
		
		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if(isSucceed())
			{
				point = new PointUser(jObj);
			}
		}

		public PointUser getPointUser()
		{
			return point;
		}

		public void setPointUser(PointUser point)
		{
			this.point = point;
		}
	}
}
