package com.evdazo.emz.util;

import android.util.Log;

/**
 * 日志工具，单参数方法使用默认 TAG
 */
public class LogUtil {

	private static final String TAG = "emz";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, Object msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void ex(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
