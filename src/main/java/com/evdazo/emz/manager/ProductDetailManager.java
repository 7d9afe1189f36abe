/*
 * Result lets ResponseStatus read the status, then on success builds a ProductDetailBean from the
 * same top-level object rather than from a nested key. parseJson prints any exception and returns
 * null. A null return means the parse failed, while a null productDetail means the status did not
 * succeed.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.ProductDetailBean;
import com.evdazo.emz.modle.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailManager
{
	
	public Result parseJson(JSONObject jObj)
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
		private ProductDetailBean productDetail;
		public Result(JSONObject jObj) throws JSONException
		{
			super(jObj);
			if(isSucceed())
			{
				productDetail = new ProductDetailBean(jObj);
			}
		}
		public ProductDetailBean getProductDetail()
		{
			return productDetail;
		}
		public void setProductDetail(ProductDetailBean productDetail)
		{
			this.productDetail = productDetail;
		}
	}

}
