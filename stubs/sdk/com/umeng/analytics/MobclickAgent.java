// Stand-in for the Umeng analytics SDK (com.umeng.analytics): reports nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
