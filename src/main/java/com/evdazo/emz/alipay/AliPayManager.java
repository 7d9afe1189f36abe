/*
 * Builds, signs and submits a payment order through a secure payment service, then reports the
 * outcome to a listener. pay() returns silently when the service is not detected, and shows a
 * dialog when partner or seller is empty. Otherwise it stores the order fields, signs the order
 * string and hands it to MobileSecurePayer along with mHandler. The reply arrives as an RQF_PAY
 * message on mHandler, which closes the progress dialog, checks the signature and calls onSuccess
 * or onFailure. One instance holds one order and one progress dialog at a time.
 */
package com.evdazo.emz.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;

import java.net.URLEncoder;

@Deprecated
public class AliPayManager {
	private final String TAG = AliPayManager.class.getSimpleName();
	private ResultListener mResultListener;
	private Activity mContext;
	private String mOutTradeNumber;
	private String mSubject;
	private String mBody;
	private double mTotalFee;
	private String mNotifyUrl;

	private ProgressDialog mProgress = null;

	/**
	 * Receives the status code parsed from the reply, plus a Chinese message with that code
	 * appended.
	 */
	public interface ResultListener {
		void onSuccess(String resultStatus, String message);

		void onFailure(String resultStatus, String message);
	}

	/**
	 * @param listener
	 *            支付操作的返回结果的监听器
	 */
	public void pay(Activity activity, String outTradeNumber, String subject,
			String body, double totalFee, String notifyUrl,
			ResultListener listener) {

		// check to see if the MobileSecurePay is already installed.
		// 检测安全支付服务是否安装
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			// check some info.
			// 检测参数设置情况
			if (!checkInfo()) {
				BaseHelper.showDialog(activity, "提示", "缺少partner或者seller，请在应用中增加。",
						2130837754);
				return;
			}

			// These fields must be set before getOrderInfo runs, because it reads them instead of
			// taking arguments.
			mContext = activity;
			mOutTradeNumber = outTradeNumber;
			mSubject = subject;
			mBody = body;
			mTotalFee = totalFee;
			mNotifyUrl = notifyUrl;
			mResultListener = listener;
			try {
				String orderInfo = getOrderInfo();
				String signType = getSignType();
				// start the pay.
				String strsign = sign(signType, orderInfo);
				
				LogUtil.d("sign:", strsign);
				
				strsign = URLEncoder.encode(strsign);
				
				// The final request is the order string, then the URL-encoded signature in quotes,
				// then the sign type, joined with ampersands.
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"&" + getSignType();

				LogUtil.d("orderInfo:", info);
				
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, mHandler, AlixId.RQF_PAY, mContext);
				// The progress dialog appears only when the call was accepted. Any earlier dialog
				// is dismissed first, so one stays open until the reply closes it.
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(mContext, null, "正在支付",
							false, true);
				}
			} catch (Exception e) {
				Toast.makeText(mContext, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// the handler use to receive the pay result.
	// 这里接收支付结果，支付宝手机端同步通知
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what) {
				case AlixId.RQF_PAY: {
					closeProgress();
					BaseHelper.log(TAG, strRet);
					// 处理交易结果
					try {
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// Skips past the opening brace. For a reply starting
						// resultStatus={9000};memo=..., imemoStart is 0 + 14 = 14 and imemoEnd
						// points at the closing brace, so tradeStatus becomes 9000.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											mContext,
											"提示",
											mContext.getResources().getString(
													R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							// Only 9000 counts as success; every other code goes to onFailure.
							if (tradeStatus.equals("9000")) {
								if (mResultListener != null) {
									mResultListener.onSuccess(tradeStatus, "支付成功。"
											+ tradeStatus);
								}
							} else {
								if (mResultListener != null) {
									mResultListener.onFailure(tradeStatus,
											"支付失败。" + tradeStatus);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A malformed reply, such as one with no memo marker, ends up here and its
						// raw text is shown.
						BaseHelper.showDialog(mContext, "提示", strRet,
								2130837754);
					}
				}
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * build the order info string. 拼接订单信息
	 */
	String getOrderInfo() {
		// Each value is wrapped in double quotes and joined by ampersands. total_fee uses Java's
		// double-to-string form, so 10 becomes 10.0.
		String strOrderInfo = "partner=" + "\"";
		strOrderInfo += PartnerConfig.PARTNER;
		strOrderInfo += "\"&seller=" + "\"";
		strOrderInfo += PartnerConfig.SELLER;
		strOrderInfo += "\"&out_trade_no=" + "\"";
		strOrderInfo += mOutTradeNumber;
		strOrderInfo += "\"&subject=" + "\"";
		strOrderInfo += mSubject;
		strOrderInfo += "\"&body=" + "\"";
		strOrderInfo += mBody;
		strOrderInfo += "\"&total_fee=" + "\"";
		strOrderInfo += mTotalFee;
		strOrderInfo += "\"&notify_url=" + "\"";// 通知的回调接口（商家提供）
		strOrderInfo += mNotifyUrl;
		strOrderInfo += "\"";
		return strOrderInfo;
	}

	/**
	 * check some info.the partner,seller should be configed.
	 */
	private static boolean checkInfo() {
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if ((partner == null || partner.length() <= 0)
				|| (seller == null || seller.length() <= 0)) {
			return false;
		}
		return true;
	}

	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
