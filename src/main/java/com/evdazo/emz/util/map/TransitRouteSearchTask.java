/*
 * Runs one public-transit route search through the map SDK and reports its outcome through
 * OnResultListener on the thread that built the task. start arms a timeout, starts the shared map
 * manager and issues the search on a new thread. The SDK listener turns the transit result into a
 * success or failure message for the handler. The handler acts only while started is true and
 * calls stop before the listener, so whichever of timeout, failure or success comes first wins and
 * later messages are ignored.
 */
package com.evdazo.emz.util.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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

public class TransitRouteSearchTask {
	private final String TAG = TransitRouteSearchTask.class.getSimpleName();
	/**
	 * Delay for the timeout message in milliseconds: 10 * 1000 = 10 seconds.
	 */
	private final int TIME_OUT = 10 * 1000;
	private final int MSG_TIME_OUT = 0;
	private final int MSG_FAILED = 1;
	private final int MSG_SUCCEED = 2;

	private BMapManager mapManager;
	private MKSearch mkSearch;
	private OnResultListener onResultListener;
	/**
	 * Lets start and stop each do their work once per cycle, and tells handleMessage whether a
	 * message still counts; stop resets it, so the task can be started again.
	 */
	private boolean started = false;

	public TransitRouteSearchTask(Context context) {
		mapManager = ((App) context.getApplicationContext()).getMapManager();
		mkSearch = new MKSearch();
		// Only the transit callback is handled; the other search types are left empty.
		mkSearch.init(mapManager, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult poiResult, int type, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult drivingRouteResult, int iError) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult transitRouteResult, int iError) {
				LogUtil.d(TAG, "onGetDrivingRouteResult");
				// A nonzero error code or a null result counts as failure.
				if (iError == 0 && transitRouteResult != null) {
					handler.sendMessage(handler.obtainMessage(MSG_SUCCEED, transitRouteResult));
				} else {
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}

			@Override
			public void onGetAddrResult(MKAddrInfo addrInfo, int type) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult busLineResult, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int iError) {
			}

			@Override
			public void onGetRGCShareUrlResult(String url, int iError) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult walkingRouteResult, int iError) {
			}
		});
	}

	public void start(final String city, final MKPlanNode startNode, final MKPlanNode endNode) {
		if (!started) {
			started = true;
			// fail the search if no result arrives in time
			handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
			// Paired with mapManager.stop() in stop, which runs after the first result, failure or
			// timeout.
			mapManager.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					mkSearch.transitSearch(city, startNode, endNode);

				}
			}).start();
		}
	}

	public void stop() {
		if (started) {
			started = false;
			// Removes only the pending timeout. A result or failure that arrives later is
			// dropped by the started check in handleMessage.
			handler.removeMessages(MSG_TIME_OUT);
			mapManager.stop();
		}
	}

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * the task, so messages sent from the search thread are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (started) {
				switch (msg.what) {
				case MSG_FAILED:
				case MSG_TIME_OUT:
					LogUtil.d(TAG, "locate time out");
					// stop runs before the listener so started is already false, and a listener
					// that calls start again begins a fresh search instead of being ignored.
					stop();
					if (onResultListener != null) {
						onResultListener.onFailed();
					}
					break;
				case MSG_SUCCEED:
					LogUtil.d(TAG, "locate succeed");
					stop();
					if (onResultListener != null) {
						onResultListener.onSucceed((MKTransitRouteResult) msg.obj);
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	public OnResultListener getOnResultListener() {
		return onResultListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public interface OnResultListener {
		public void onSucceed(MKTransitRouteResult transitRouteResult);

		public void onFailed();
	}

}
