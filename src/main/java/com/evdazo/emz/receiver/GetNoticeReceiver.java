/*
 * Builds a status-bar notification with a custom layout for a NoticeListBean and chooses what a
 * tap on it opens. It also has helpers for a wake lock and for a log file on external storage.
 * showCustomNotification first calls openApp or openFrameUI. Each of those stores its
 * PendingIntent in the pendingIntent field, and showCustomNotification then attaches that field as
 * the content intent, so this call order must be kept. Notification ids cycle from 1 to 100 in a
 * static counter shared by all instances.
 */
package com.evdazo.emz.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.umeng.analytics.MobclickAgent;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.activity.FrameActivity;
import com.evdazo.emz.activity.WelcomeActivity;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.modle.NoticeListBean;
import com.evdazo.emz.util.FileService;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class GetNoticeReceiver extends BroadcastReceiver {

	private final String TAG = GetNoticeReceiver.class.getSimpleName();

	/**
	 * Written by openApp or openFrameUI and read straight after by showCustomNotification as the
	 * tap target of the notification being built.
	 */
	private PendingIntent pendingIntent;

	/**
	 * Static, so the id sequence continues across receiver instances for as long as the process
	 * lives.
	 */
	private static int notificationId = 0;

	private int userId = 0;

	private PreferencesManager preferenceManager;
	private String pullTime;

	/**
	 * Stays null until acquireWakeLock creates a lock, and is set back to null by releaseWakeLock.
	 */
	private PowerManager.WakeLock wakeLock = null;

	 @Override 
	 public void onReceive(Context context, Intent intent) {

	 }

	private void showCustomNotification(Context ctx, NoticeListBean bean,
			boolean withSound) {
		// A null bean posts nothing.
		if (bean != null) {

			LogUtil.d(TAG, "showCustomNotification");

			NotificationManager notificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					2130837681, bean.getContent(),
					System.currentTimeMillis());
			RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(),
					R.layout.notification);
			remoteViews.setTextViewText(R.id.notifyTitle,
					ctx.getString(R.string.app_name));
			remoteViews.setTextViewText(R.id.notifyText, bean.getContent());
			remoteViews.setImageViewResource(R.id.notifyImg,
					2130837680);
			// The time shown is the moment of posting in 24-hour hours and minutes, for example
			// 14:05.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			remoteViews.setTextViewText(R.id.notifyTime,
					sdf.format(new Date()));

			// A type 0 notice whose relation url is empty, null or the literal text "null" in any
			// letter case opens the app home screen. A type 0 notice with a url, and any other
			// type, opens FrameActivity.
			if (bean.getType() == 0) {
				MobclickAgent.onEvent(ctx, "pushMsgAndroid");
				if (StringUtil.isNullOrEmpty(bean.getRelationurl())
						|| "null".equalsIgnoreCase(bean.getRelationurl())) {
					openApp(ctx, bean);
				} else {
					openFrameUI(ctx, bean);
				}
			} else {
				MobclickAgent.onEvent(ctx, "pushMsgAndroid");
				openFrameUI(ctx, bean);
			}

			// This must run after the branch above, which has just replaced pendingIntent.
			notification.contentIntent = pendingIntent;

			notification.contentView = remoteViews;

			if (withSound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			
				// The first call gives 1. After 100 the counter wraps, so 100 becomes 101 and is
				// reset to 1.
				notificationId++;
				if (notificationId > 100) {
					notificationId = 1;
				}
			

			// Cancelling and then notifying with the same id replaces any earlier notification
			// that used it, so at most 100 of these are shown at once.
			notificationManager.cancel(notificationId);
			notificationManager.notify(notificationId, notification);

		}
	}

	/**
	 * 进入应用首页
	 * 
	 * @param context
	 */
	public void openApp(Context context, NoticeListBean notice) {
		// A launcher-style intent aimed at WelcomeActivity, so a tap starts the app as if from the
		// home screen. With FLAG_UPDATE_CURRENT an existing matching PendingIntent keeps its
		// identity and takes these extras.
		Intent intentNotification = new Intent(Intent.ACTION_MAIN);
		intentNotification.addCategory(Intent.CATEGORY_LAUNCHER);
		intentNotification.setClass(context, WelcomeActivity.class);
		intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		pendingIntent = PendingIntent.getActivity(context, 0, intentNotification,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 进入指定的界面详情
	 * 
	 * @param ctx
	 */
	public void openFrameUI(Context ctx, NoticeListBean notice) {
		// Passes the relation id and type to FrameActivity, and the url only for type 0. Request
		// code 0 with FLAG_UPDATE_CURRENT means a matching PendingIntent already in place gets
		// these extras written over its own.
		Intent intentNotification = new Intent(Intent.ACTION_MAIN);
		intentNotification.addCategory(Intent.CATEGORY_LAUNCHER);
		intentNotification.setClass(ctx, FrameActivity.class);
		intentNotification.putExtra("notification_extra_id",
				notice.getRelationid());
		intentNotification.putExtra("notification_extra_type",
				notice.getType());

		if (notice.getType() == 0) {
			intentNotification.putExtra("notification_extra_url",
					notice.getRelationurl());
		}
		intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		pendingIntent = PendingIntent.getActivity(ctx, 0, intentNotification,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** 获取PowerManager.WakeLock */
	private void acquireWakeLock(Context ctx) {
		// A lock is created and acquired only when none is stored, so a second call while one is
		// held does nothing.
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) ctx
					.getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running with the screen off. ON_AFTER_RELEASE makes the
			// release count as user activity, which keeps the screen on a little longer.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "PostReceiver");
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	/** 释放设备电源锁 */
	private void releaseWakeLock() {
		// The lock is released only if it is still held, and the field is cleared so the next
		// acquire builds a new lock.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Writes a tagged message through FileService.saveToSD, but only when Engine reports the SD
	 * card usable. When isWrite is true, the log file under Constants.STORAGE_ROOT is deleted once
	 * it is larger than 1048576 bytes (1 MiB). Any exception is printed and goes no further.
	 */
	public void writeInfo(Context ctx, String Tag, String msg, boolean isWrite) {

		try {
			if (Engine.IsCanUseSdCard()) {// 将数据写如SD卡
				FileService.saveToSD(ctx, "EMZNoticeLog.log", Tag,
						msg);

				if (isWrite) {
					File file = new File(Constants.STORAGE_ROOT,
							"EMZNoticeLog.log");
					if (file.exists()) {
						if (file.length() > 1048576L) {
							file.delete();
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
