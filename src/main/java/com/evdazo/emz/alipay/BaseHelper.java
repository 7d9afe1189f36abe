/*
 * Builds the alert and progress dialogs and writes the info-level log lines used by the payment
 * classes.
 */
package com.evdazo.emz.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * 支付用的对话框与日志工具
 */
public class BaseHelper {

	/**
	 * 显示一个只有“确定”按钮的提示框；图标 id 在本应用中找不到时不显示图标
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		try {
			// getResourceName throws NotFoundException for an id this app's resources do not
			// contain. That skips setIcon, so the dialog still opens without an icon.
			context.getResources().getResourceName(icon);
			builder.setIcon(icon);
		} catch (Resources.NotFoundException e) {
			log("BaseHelper", "icon not found: " + icon);
		}
		builder.setTitle(strTitle);
		builder.setMessage(strText);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/**
	 * Every log line from the payment helpers goes out at info level.
	 */
	public static void log(String tag, String info) {
		Log.i(tag, info);
	}
}
