/*
 * Counts down a payment window on a background thread and reports each second to a TimeListener
 * through a Handler. startRemainTime takes initTime and subtracts the minutes already elapsed
 * since startTime. stopRemainTime clears the volatile running flag, which ends the loop and
 * silences every later callback.
 */
package com.evdazo.emz.util;

import android.os.Handler;
import android.text.TextUtils;

import java.util.Date;

public class RemainTimeUtil {

	private static String TAG = RemainTimeUtil.class.getSimpleName();

	private int initTime;
	private volatile boolean running;

	public RemainTimeUtil(int initTime) {
		this.initTime = initTime;
		this.running = true;
	}

	public static interface TimeListener {
		public void onUpdate(String time);

		public void onFinish();
		
		public void onExpired();
	}

	/**
	 * The Handler is bound to the Looper of the thread that builds this object, so listener
	 * callbacks run there; that thread must have a Looper.
	 */
	private Handler mHandler = new Handler();
	private long remainSeconds = 0;
	private Thread thread;

	/**
	 * 开始计算剩余时间
	 * 
	 * @param startTime
	 *            开始时间
	 * @param listener
	 *            通知
	 */
	public void startRemainTime(String startTime, final TimeListener listener) {

		String endTime = TimeUtil.getDateString(new Date());

		String time = StringUtil.getMoviesLength(startTime, endTime);

		long passedMinutes = TextUtils.isEmpty(time)?0:Long.parseLong(time);

		// Both values are in minutes. For example, initTime 15 with 5 minutes passed leaves 10, so
		// the loop starts at 600 seconds. A result of zero or less calls onExpired at once on the
		// caller's thread.
		long remainTime = this.initTime - passedMinutes;

		LogUtil.e(TAG, "remain pay time:" + remainTime);

		if (remainTime <= 0) {
			if (listener != null&&running) {
				listener.onExpired();
			}
		} else {
			remainSeconds = remainTime * 60l;
			final Runnable runnable = new Runnable() {
				public void run() {

					while (remainSeconds > 0&&running) {

						remainSeconds--;// 每次间隔1秒，所以为-1
						Runnable updateThread = new Runnable() {
							public void run() {// 实时更新读秒
								String intervalText = getInterval(remainSeconds);
								if (listener != null&&running) {
									listener.onUpdate(intervalText);
								}
							}
						};
						mHandler.post(updateThread);
						try {
							Thread.sleep(1000);// 每间隔1秒将update添加到主线程队列
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Posted once the loop ends, whether it reached zero or was stopped; running
					// is checked again so a stopped timer never gets onFinish.
					mHandler.post(new Runnable() {
						public void run() {
							if (listener != null&&running) {
								listener.onFinish();
							}
						}
					});

				}
			};
			thread = new Thread(runnable);
			thread.start();
		}
	}

	/**
	 * 将剩余秒数转换成日时分秒
	 * 
	 * @return
	 */
	public static String getInterval(long interval) {
		// Days and hours are computed but only logged; the returned text holds minutes and
		// seconds, so 3725 gives "2分5秒". Negative input returns null.
		String txt = null;
		if (interval >= 0) {
			long day = interval / (24 * 60 * 60);
			long hour = (interval % (24 * 60 * 60) / (60 * 60));
			long min = ((interval % (60 * 60)) / 60);
			long s = interval % 60;
			txt = min + "分" + s + "秒";
			LogUtil.i(TAG, "距离现在还有：" + day + "天" + hour + "小时" + min + "分" + s + "秒");
		} else
			LogUtil.d("interval is mistake...");

		return txt;
	}

	public void stopRemainTime() {
		mHandler.removeCallbacks(thread);
		this.running = false;
	}

}
