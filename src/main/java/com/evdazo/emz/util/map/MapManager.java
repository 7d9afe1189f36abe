/*
 * Keeps a count of start calls on top of the SDK map manager so several tasks can share one
 * running instance.
 */
package com.evdazo.emz.util.map;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.evdazo.emz.util.LogUtil;

/**
 * @Description: 定位管理类,按调用次数计数,只在第一次 start 和最后一次 stop 时真正启动/停止
 */
public class MapManager extends BMapManager {
	private final String TAG = MapManager.class.getSimpleName();

	private int startedNumbers = 0;

	/** 构造函数 */
	public MapManager(Context context) {
		super(context);
	}

	@Override
	public boolean start() {
		startedNumbers++;
		if (startedNumbers == 1) {
			LogUtil.d(TAG, "real started");
			realStart();
		}
		return true;
	}

	private boolean realStart() {
		return super.start();
	}

	private boolean realStop() {
		return super.stop();
	}

	@Override
	public boolean stop() {
		synchronized (this) {
			LogUtil.d(TAG, "call stop");
			// Example: start, start, stop leaves the count at 1 and the SDK running; the next stop
			// brings it to 0 and stops the SDK for real.
			if (startedNumbers > 0) {
				startedNumbers--;
				if (startedNumbers == 0) {
					LogUtil.d(TAG, "real stoped");
					realStop();
				}
				return true;
			}
			// Returns false when stop is called more times than start.
			return false;
		}

	}

	/**
	 * Sets the count to 0 and stops the SDK no matter how many starts are still open; returns
	 * false if nothing was started.
	 */
	public boolean forceStop() {
		synchronized (this) {
			if (startedNumbers > 0) {
				startedNumbers = 0;
				LogUtil.d(TAG, "real stoped");
				return realStop();
			}
			return false;
		}
	}
}
