/*
 * Runs one driving-route search through the map SDK and reports one outcome to an
 * OnResultListener. start arms a fixed timeout, starts the shared map manager and calls
 * drivingSearch on a new thread. The SDK callback posts the result to handler, which calls stop
 * before notifying the listener. Timeout and search failure end the run the same way.
 */
package com.evdazo.emz.util.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.evdazo.emz.App;
import com.evdazo.emz.util.LogUtil;

public class DrivingSearchTask {

	private final String TAG = DrivingSearchTask.class.getSimpleName();

	private MKSearch mkSearch;
	private BMapManager mapManager;

	private OnResultListener onResultListener;

	/**
	 * Milliseconds before MSG_TIME_OUT fires; unlike the other tasks in this package, this one
	 * cannot be changed or turned off.
	 */
	private final int TIME_OUT = 10000;

	private final int MSG_TIME_OUT = 0;
	private final int MSG_FAILED = 1;
	private final int MSG_SUCCEED = 2;

	/**
	 * Blocks a second start or stop, so mapManager.start and mapManager.stop each run once per
	 * search; handler also drops any message that arrives while this is false.
	 */
	private boolean started = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (started) {
				switch (msg.what) {
				case MSG_TIME_OUT:
				case MSG_FAILED:
					LogUtil.d(TAG, "locate time out");
					// stop runs before the listener so the timeout is cancelled and the listener
					// can call start again.
					stop();
					if (onResultListener != null) {
						onResultListener.onFailed();
					}
					break;
				case MSG_SUCCEED:
					LogUtil.d(TAG, "locate succeed");
					stop();
					if (onResultListener != null) {
						onResultListener.onSucceed((MKDrivingRouteResult) msg.obj);
					}

					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	public DrivingSearchTask(Context context) {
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
				LogUtil.d(TAG, "onGetDrivingRouteResult");
				// Success needs both a zero error code and a non-null result; any other answer
				// fails the run at once instead of waiting for the timeout.
				if (iError == 0 && result != null) {
					handler.sendMessage(handler.obtainMessage(MSG_SUCCEED, result));
				} else {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int iError) {
			}
		});
	}

	public void start(final String startCity, final MKPlanNode startNode, final String endCity, final MKPlanNode endNode) {
		if (!started) {
			started = true;
			handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
			mapManager.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					mkSearch.drivingSearch(startCity, startNode, endCity, endNode);
				}
			}).start();

		}
	}

	/**
	 * Does nothing when not started; a direct call cancels the timeout without telling the
	 * listener, and a later SDK result is dropped.
	 */
	public void stop() {
		if (started) {
			started = false;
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

	public interface OnResultListener {
		public void onSucceed(MKDrivingRouteResult result);

		public void onFailed();
	}

}
