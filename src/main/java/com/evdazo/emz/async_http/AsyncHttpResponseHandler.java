/*
 * Delivers HTTP callbacks on the main thread. Worker threads call the send methods, each of which
 * posts a runnable that checks the cancel flag and then calls an overridable hook. onStart and
 * onFinish always come as a pair: onFinish runs at most once, either after the response hook or
 * from cancel, and only if onStart ran. Subclasses change how a response is routed by overriding
 * handleResponse.
 */
package com.evdazo.emz.async_http;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求回调基类。ResponseClient 在工作线程里调用 send* 方法，回调都在主线程执行：
 * onStart → [onCache] → onSuccess/onFailure → onFinish。
 * cancel() 之后不再投递任何结果；若 onStart 已经投递而 onFinish 还没有，cancel() 立即（在主线程上）
 * 补发 onFinish，使 onStart/onFinish 始终成对，且发生在调用方换上新的处理器之前。
 */
public class AsyncHttpResponseHandler {

	/**
	 * Volatile because cancel may run on any thread while the posted runnables read it on the main
	 * thread.
	 */
	private volatile boolean mCancelled;

	/** 只在主线程读写 */
	private boolean mStarted, mFinished;

	public void onStart() {
	}

	public void onFinish() {
	}

	/** 在调用 post 的线程上同步执行，早于任何其他回调 */
	protected void onPreExecute() {
	}

	public void onFailure(Throwable error, String content) {
	}

	/** 上次保存的同一请求的应答文本，先于网络结果投递 */
	public void onCache(String content) {
	}

	/**
	 * On the main thread onFinish runs before cancel returns, so a caller that replaces its
	 * handler sees the old one finished first. From another thread the finish is posted to the
	 * main thread.
	 */
	public void cancel() {
		mCancelled = true;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			finishOnce();
		} else {
			toMain(new Runnable() {
				public void run() {
					finishOnce();
				}
			});
		}
	}

	private void finishOnce() {
		// If cancel comes before the posted onStart runs, mStarted stays false and no onFinish is
		// sent, which keeps the pair balanced.
		if (mStarted && !mFinished) {
			mFinished = true;
			onFinish();
		}
	}

	/** ResponseClient 发送前调用：同步执行 onPreExecute，并投递 onStart */
	public final void sendStartMessage() {
		onPreExecute();
		toMain(new Runnable() {
			public void run() {
				if (!mCancelled) {
					mStarted = true;
					onStart();
				}
			}
		});
	}

	public final void sendCacheMessage(final String content) {
		toMain(new Runnable() {
			public void run() {
				if (!mCancelled) {
					onCache(content);
				}
			}
		});
	}

	/**
	 * 投递网络结果并结束请求。error 为 null 表示收到了 HTTP 应答（statusCode, body）；
	 * 否则为网络错误，body 为错误说明。
	 */
	public final void sendResponseMessage(final int statusCode, final String body, final Throwable error) {
		// onFinish is called in a finally block, so it still runs when a success or failure hook
		// throws.
		toMain(new Runnable() {
			public void run() {
				if (mCancelled) {
					return;
				}
				try {
					handleResponse(statusCode, body, error);
				} finally {
					finishOnce();
				}
			}
		});
	}

	private static void toMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	void handleResponse(int statusCode, String body, Throwable error) {
		// This base routing only reports failures. For example, status 404 gives 404 / 100 = 4 and
		// onFailure with "HTTP 404", while a 2xx with no error calls no hook.
		if (error != null || statusCode / 100 != 2) {
			onFailure(error != null ? error : new Exception("HTTP " + statusCode), body);
		}
	}
}
