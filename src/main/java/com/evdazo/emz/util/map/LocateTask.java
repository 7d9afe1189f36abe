/*
 * Gets one device location from the map SDK's location manager and reports it to an
 * OnResultListener. start arms an optional timeout, starts the shared map manager and registers
 * locationListener on a new thread. The first fix goes to handler, which stops the task, stores
 * the location in App and then notifies the listener.
 */
package com.evdazo.emz.util.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.evdazo.emz.App;
import com.evdazo.emz.util.LogUtil;

public class LocateTask {
	private final String TAG = LocateTask.class.getSimpleName();

	private BMapManager mapManager;
	/**
	 * Kept so handler can reach App to store the latest location.
	 */
	private Context context;

	private OnResultListener onResultListener;

	private final int MSG_TIME_OUT = 0;
	private final int MSG_SUCCEED = 1;
	private final int MSG_FAILED = 2;

	private LocationListener locationListener;
	private boolean hasStarted = false;
	/**
	 * Milliseconds; zero or less arms no timeout.
	 */
	private int locationTimeOut = 10000;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (hasStarted) {
				switch (msg.what) {
				case MSG_TIME_OUT:
				case MSG_FAILED:
					LogUtil.d(TAG, "locate time out");
					stop();
					if (onResultListener != null) {
						onResultListener.onFailed();
					}
					break;
				case MSG_SUCCEED:
					LogUtil.d(TAG, "locate succeed");
					stop();
					// msg.obj is non-null here because onLocationChanged posts MSG_SUCCEED only
					// for a non-null location.
					Location location = (Location) msg.obj;
					App app = (App) context.getApplicationContext();
					// Stored before the listener runs, so code called from onSucceed already sees
					// this fix as the latest location.
					app.setLatestLocation(location);

					if (onResultListener != null) {
						onResultListener.onSucceed(location);
					}

					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	public LocateTask(Context context) {

		LogUtil.d(TAG, "new LocateTask(" + context + ")");
		this.context = context;
		mapManager = ((App) context.getApplicationContext()).getMapManager();

		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// A null location fails the run at once instead of waiting for the timeout.
				if (location != null) {
					handler.sendMessage(handler.obtainMessage(MSG_SUCCEED, location));
				} else {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		};

	}

	public void start() {
		if (!hasStarted) {
			hasStarted = true;
			if (locationTimeOut > 0) {
				handler.sendEmptyMessageDelayed(MSG_TIME_OUT, locationTimeOut);
			}
			mapManager.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					mapManager.getLocationManager().requestLocationUpdates(locationListener);

				}
			}).start();

		}
	}

	public void stop() {
		if (hasStarted) {
			hasStarted = false;
			handler.removeMessages(MSG_TIME_OUT);
			// Unregisters locationListener on its own thread, so after the first fix no further
			// updates are requested.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mapManager.getLocationManager().removeUpdates(locationListener);

				}
			}).start();
			mapManager.stop();
		}
	}

	public OnResultListener getOnResultListener() {
		return onResultListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public int getLocationTimeOut() {
		return locationTimeOut;
	}

	public void setLocationTimeOut(int locationTimeOut) {
		this.locationTimeOut = locationTimeOut;
	}

	public interface OnResultListener {
		public void onSucceed(Location location);

		public void onFailed();
	}

}
