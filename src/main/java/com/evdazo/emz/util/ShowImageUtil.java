package com.evdazo.emz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 是否加载网络图片：打开"仅 Wi-Fi 下加载图片"且当前不是 Wi-Fi 时不加载
 */
public class ShowImageUtil {

	public static boolean isShowImage(Context context) {
		if (!new PreferencesManager(context).getImageByWifiWitch()) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
