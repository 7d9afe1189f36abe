/*
 * Result lets ResponseStatus read the status, then on success builds a TravellingDetailBean from
 * the whole response object. parserJson catches only JSONException and returns null for it. Result
 * is a non-static inner class, so it needs an enclosing TravellingDetailManger instance.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ResponseStatus;
import com.evdazo.emz.modle.TravellingDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TravellingDetailManger
{

	/**
	 * json解析对象
	 * @param jsonObject
	 * @return
	 */
	public Result parserJson(JSONObject jsonObject)
	{
		Result result = null;
		try
		{
			result = new Result(jsonObject);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * json数据封装对象
	 */
	public class Result extends ResponseStatus
	{
		
		private TravellingDetailBean travDetailBean;

		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if(isSucceed())
			{
				travDetailBean = new TravellingDetailBean(jObj);
			}
		}

		public TravellingDetailBean getTravDetailBean()
		{
			return travDetailBean;
		}

		public void setTravDetailBean(TravellingDetailBean travDetailBean)
		{
			this.travDetailBean = travDetailBean;
		}

		/**
		 * This override and setNotice below read and write the inherited notice field directly.
		 */
		@Override
		public String getNotice()
		{
			return notice;
		}


		@Override
		public void setNotice(String notice)
		{
			this.notice = notice;
		}
		
	}
}
