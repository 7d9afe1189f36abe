/*
 * Turns an address and city into an MKAddrInfo through the map SDK's geocode search and reports
 * one outcome to an OnResultListener. start arms an optional timeout, starts the shared map
 * manager and searches on a new thread. The SDK callback hands the result to handler, which stops
 * the task and then notifies the listener. Messages that arrive after stop are ignored.
 */
package com.evdazo.emz.util.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.evdazo.emz.App;
import com.evdazo.emz.util.LogUtil;

public class GeoCodeTask {
	private final String TAG = LocateTask.class.getSimpleName();

	private MKSearch mkSearch;
	private BMapManager mapManager;

	private OnResultListener onResultListener;

	private final int MSG_TIME_OUT = 0;
	private final int MSG_SUCCEED = 1;
	private final int MSG_FAILED = 2;

	private boolean hasStarted = false;
	/**
	 * Timeout in milliseconds; a value of zero or less arms no timeout, so only the SDK callback
	 * can end the run. It is read only when start runs.
	 */
	private int locationTimeOut = 10000;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Ends each run at most once: the first timeout, failure or success calls stop, which
			// clears hasStarted so later messages fall through.
			if (hasStarted) {
				switch (msg.what) {
				case MSG_TIME_OUT:
				case MSG_FAILED:
					LogUtil.d(TAG, "locate time out");
					// Stopping first cancels the pending timeout and lets the listener start a new
					// geocode from inside onFailed.
					stop();
					if (onResultListener != null) {
						onResultListener.onFailed();
					}
					break;
				case MSG_SUCCEED:
					LogUtil.d(TAG, "locate succeed");
					stop();
					if (onResultListener != null) {
						onResultListener.onSucceed((MKAddrInfo) msg.obj);
					}

					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	public GeoCodeTask(Context context) {
		mapManager = ((App) context.getApplicationContext()).getMapManager();

		mkSearch = new MKSearch();
		mkSearch.init(mapManager, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
			}

			@Override
			public void onGetRGCShareUrlResult(String result, int iError) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int iError) {
				// Success is decided by a non-null result alone; iError is not checked here.
				if (result != null) {
					handler.sendMessage(handler.obtainMessage(MSG_SUCCEED, result));
				} else {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		});
	}

	public void start(final String address, final String city) {
		if (!hasStarted) {
			hasStarted = true;
			// Example: with setLocationTimeOut(0) no MSG_TIME_OUT is queued, and a search that
			// never calls back keeps hasStarted true.
			if (locationTimeOut > 0) {
				handler.sendEmptyMessageDelayed(MSG_TIME_OUT, locationTimeOut);
			}
			mapManager.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					mkSearch.geocode(address, city);
				}
			}).start();

		}
	}

	/**
	 * Ignored unless started; removes only the timeout message and does not notify the listener.
	 */
	public void stop() {
		if (hasStarted) {
			hasStarted = false;
			handler.removeMessages(MSG_TIME_OUT);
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
		public void onSucceed(MKAddrInfo addressInfo);

		public void onFailed();
	}

}
