// Stand-in for the Alipay secure-pay client call: no Alipay client exists here, so every payment ends unpaid (resultStatus 4000).
package com.evdazo.emz.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * 发起安全支付；结果以 Message(what, "resultStatus={..};memo={..};result={..}") 送回 callback
 */
public class MobileSecurePayer {

	/**
	 * @return 是否已发起（结果稍后送达）
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		// Takes the text between out_trade_no=" and the next quote. For example,
		// partner="p"&out_trade_no="123" gives 123, and without the tag the number is empty. If
		// the tag is present, a closing quote must follow it, or substring throws.
		String tag = "out_trade_no=\"";
		int start = orderInfo.indexOf(tag);
		String tradeNo = start < 0 ? "" : orderInfo.substring(start + tag.length(),
				orderInfo.indexOf('"', start + tag.length()));
		String result = "resultStatus={4000};memo={本机没有支付宝客户端，订单" + tradeNo + "未支付};result={}";
		// The result string reaches the handler as the message object under the caller's what
		// code, always with resultStatus 4000. pay returns true right after posting.
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
