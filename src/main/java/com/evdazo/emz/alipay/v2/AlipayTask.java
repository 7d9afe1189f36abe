// Stand-in for the Alipay client payment: no Alipay client exists here, so every payment ends unpaid (onFailure, never onSuccess).
package com.evdazo.emz.alipay.v2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付宝客户端支付；结果在主线程回调 ResultListener
 */
public class AlipayTask {

	/** 支付宝返回码 4000：订单支付失败 */
	private static final String CODE_PAY_FAILED = "4000";

	/**
	 * Both methods run on the main thread; code is the payment return code and msg a readable
	 * description.
	 */
	public interface ResultListener {
		void onSuccess(String code, String msg);

		void onFailure(String code, String msg);
	}

	public void pay(Activity activity, String tradeNumber, String subject, String body,
			double totalFee, String notifyUrl, final ResultListener listener) {
		// subject, body and notifyUrl are not read. The message carries only the trade number and
		// amount.
		final String msg = "本机没有支付宝客户端，订单" + tradeNumber + "（" + totalFee + "元）未支付";
		// Posting to the main looper means the listener runs after pay returns, even when pay is
		// called on the main thread. listener must not be null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(CODE_PAY_FAILED, msg);
			}
		});
	}
}
