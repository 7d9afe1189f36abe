/*
 * Converts between dp and px with the display density, rounding to the nearest integer by adding
 * 0.5 before truncating. If reading the density throws, as with a null context, the truncated
 * input comes back unchanged.
 */
package com.evdazo.emz.util;

import android.content.Context;

public class DensityUtil {
	/** 
	 * 根据分辨率从 dp 的单位 转成为 px(像素). dp(device independant pixels):设备独立像素。
	 */
	public static int dip2px(Context context, float dpValue) {
		int result = (int)dpValue;
		try{
			final float scale = context.getResources().getDisplayMetrics().density;
			// Example: 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
			result = (int) (dpValue * scale + 0.5f);
		}catch (Exception e){
			e.printStackTrace();
		}
		return  result;
	}

	/** 
	 * 根据分辨率 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		  int result = (int)pxValue;
		try{
			final float scale = context.getResources().getDisplayMetrics().density;
			LogUtil.e("scale:"+scale);
			// Example: 11px at density 1.5 gives 7.33 + 0.5, truncated to 7dp.
			result = (int) (pxValue / scale + 0.5f);
		}catch (Exception e){
			e.printStackTrace();
		}
		return  result;
	}
}
