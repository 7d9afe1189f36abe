package com.evdazo.emz.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {

	/** 本应用是否有正在运行的界面（任务栈中有本应用的 Activity） */
	public static boolean isAppForward(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		return context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}
}
