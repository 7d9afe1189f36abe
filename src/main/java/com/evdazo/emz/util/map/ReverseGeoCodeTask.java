/*
 * Turns a GeoPoint into an MKAddrInfo through the map SDK's reverse geocode search and reports one
 * outcome to an OnResultListener. start arms an optional timeout, starts the shared map manager
 * and searches on a new thread. The SDK callback posts to handler, which stops the task and, for
 * the user's own position, stores the address in App before notifying the listener. Messages that
 * arrive after stop are ignored.
 */
package com.evdazo.emz.util.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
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

public class ReverseGeoCodeTask {
	private final String TAG = LocateTask.class.getSimpleName();

	private MKSearch mkSearch;
	private BMapManager mapManager;
	/**
	 * Kept so handler can reach App when the address should be stored.
	 */
	private Context context;

	private OnResultListener onResultListener;

	private final int MSG_TIME_OUT = 0;
	private final int MSG_SUCCEED = 1;
	private final int MSG_FAILED = 2;

	private boolean hasStarted = false;
	/**
	 * When true, each successful address also becomes App's latest address; set false for lookups
	 * of points other than the user's own.
	 */
	private boolean isCurrentUserPosition = true;
	private GeoPoint location;

	/**
	 * Milliseconds; zero or less arms no timeout, so only the SDK callback ends the run.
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
					// stop comes first so the timeout is cancelled and the listener may start
					// another lookup.
					stop();

					// Never null: onGetAddrResult posts MSG_SUCCEED only with a non-null result,
					// so reading strAddr is safe.
					MKAddrInfo addressInfo = (MKAddrInfo) msg.obj;
					LogUtil.e(TAG, "locate addr:" + addressInfo.strAddr);

					// Only lookups made with isCurrentUserPosition true update App's latest
					// address; the listener is told in both cases.
					if (isCurrentUserPosition) {
						App app = (App) context.getApplicationContext();
						app.setLatestAddressInfo(addressInfo);
					}
					if (onResultListener != null) {
						onResultListener.onSucceed(addressInfo);
					}

					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 反编码用
	 */
	public ReverseGeoCodeTask(Context context, boolean isCurrentUserPosition) {
		this.context = context;
		this.isCurrentUserPosition = isCurrentUserPosition;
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
				// Success depends only on a non-null result; iError is not examined.
				if (result != null) {
					handler.sendMessage(handler.obtainMessage(MSG_SUCCEED, result));
				} else {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		});
	}

	public void start(final GeoPoint point) {
		if (!hasStarted) {
			hasStarted = true;
			// The point is kept on the task, and the search thread uses the same point.
			location = point;
			if (locationTimeOut > 0) {
				// Armed before the search starts, so a lookup that never calls back still ends in
				// onFailed after locationTimeOut milliseconds.
				handler.sendEmptyMessageDelayed(MSG_TIME_OUT, locationTimeOut);
			}
			mapManager.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					mkSearch.reverseGeocode(point);
				}
			}).start();

		}
	}

	/**
	 * Ignored unless started; cancels the timeout and releases this run's hold on mapManager
	 * without notifying the listener.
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

	public boolean isCurrentUserPosition() {
		return isCurrentUserPosition;
	}

	/**
	 * Read when the result arrives, so a change made during a running lookup still affects whether
	 * App is updated.
	 */
	public void setCurrentUserPosition(boolean isCurrentUserPosition) {
		this.isCurrentUserPosition = isCurrentUserPosition;
	}

	public interface OnResultListener {
		public void onSucceed(MKAddrInfo addressInfo);

		public void onFailed();
	}

}
