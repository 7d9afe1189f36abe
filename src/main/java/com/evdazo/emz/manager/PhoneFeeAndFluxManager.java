/*
 * Wraps a response carrying "feevalue" and "gprsvalue" strings in the inner Result, whose
 * superclass constructor reads the status before either value is taken. parserJson catches only
 * JSONException, printing it and returning null. Result is non-static, so it needs an enclosing
 * PhoneFeeAndFluxManager instance.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFeeAndFluxManager
{

	/**
	 * 解析json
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
	 * json封装对象
	 */
	public class Result extends ResponseStatus
	{
		// 手机话费值
		private String mFeeValue;
		// 手机流量
		private String mGprsValue;

		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if(isSucceed())
			{
				// null check
				if(!jObj.isNull("feevalue"))
				{
					mFeeValue = jObj.getString("feevalue");
				}
				
				if(!jObj.isNull("gprsvalue"))
				{
					mGprsValue = jObj.getString("gprsvalue");
				}
			}
		}

		public String getmFeeValue()
		{
			return mFeeValue;
		}

		public void setmFeeValue(String mFeeValue)
		{
			this.mFeeValue = mFeeValue;
		}

		public String getmGprsValue()
		{
			return mGprsValue;
		}

		public void setmGprsValue(String mGprsValue)
		{
			this.mGprsValue = mGprsValue;
		}
	}
}
