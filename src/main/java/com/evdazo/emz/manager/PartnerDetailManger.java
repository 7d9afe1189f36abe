/*
 * Wraps a JSON response in a DetailResult. The superclass constructor reads the status first, and
 * only when isSucceed() then holds is a PartnerDetailBean built from the same object. A
 * JSONException is printed and parserJson returns null.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.PartnerDetailBean;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家逻辑处理层
 */
public class PartnerDetailManger
{

	/**
	 * 解析json数据
	 * 
	 * @param object
	 * @return
	 */
	public DetailResult parserJson(JSONObject object)
	{
		DetailResult jsonResult = null;
		try
		{
			jsonResult = new DetailResult(object);
		}
		catch (JSONException e)
		{
			// Only JSONException is caught here, so runtime exceptions from the bean constructor
			// reach the caller.
			e.printStackTrace();
		}
		return jsonResult;
	}
	
	
	/**
	 * json封装对象
	 */
	public class DetailResult extends ResponseStatus
	{
	
		private PartnerDetailBean	parterDetailBean;
	
		/**
		 * Non-static inner class, so an instance can only be created through a PartnerDetailManger
		 * object.
		 */
		public DetailResult(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if(isSucceed())
			{
				parterDetailBean = new PartnerDetailBean(jObj);
			}
		}
	
		public PartnerDetailBean getParterDetailBean()
		{
			return parterDetailBean;
		}
	
		public void setParterDetailBean(PartnerDetailBean parterDetailBean)
		{
			this.parterDetailBean = parterDetailBean;
		}
	
	}
}
