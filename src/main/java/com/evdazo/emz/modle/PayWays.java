/*
 * Reads which payment methods a server response allows, on top of the status fields that
 * ResponseStatus parses. The superclass constructor runs first, and isSucceed decides whether any
 * flag is read at all. On success each missing flag defaults to supported; on failure every flag
 * stays false.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWays extends ResponseStatus {
	/**
	 * 是否支持支付宝客户端支付
	 */
	private boolean isAliPayClient;

	/**
	 * 是否支持支付宝网页支付
	 */
	private boolean isAliPayBrower;

	/**
	 * 是否支持积分支付
	 */
	private boolean isPointPay;

	/**
	 * 是否支持话费支付
	 */
	private boolean isPhoneFeePay;

	/**
	 * 是否支持移动支付
	 */
	private boolean isMobilePay;

	/**
	 * For example, a successful response containing only "pointpay": false gives isPointPay false
	 * and the other four flags true. An unsuccessful response gives all five false, whatever keys
	 * it holds.
	 */
	public PayWays(JSONObject json) throws JSONException {
		super(json);
		if (isSucceed()) {
			isAliPayClient = json.optBoolean("alipayclient", true);
			isAliPayBrower = json.optBoolean("alipaybrower", true);
			isPointPay = json.optBoolean("pointpay", true);
			isPhoneFeePay = json.optBoolean("phonefeepay", true);
			isMobilePay = json.optBoolean("mobilepay", true);
		}
	}

	public boolean isAliPayClient() {
		return isAliPayClient;
	}

	public void setAliPayClient(boolean isAliPayClient) {
		this.isAliPayClient = isAliPayClient;
	}

	public boolean isAliPayBrower() {
		return isAliPayBrower;
	}

	public void setAliPayBrower(boolean isAliPayBrower) {
		this.isAliPayBrower = isAliPayBrower;
	}

	public boolean isPointPay() {
		return isPointPay;
	}

	public void setPointPay(boolean isPointPay) {
		this.isPointPay = isPointPay;
	}

	public boolean isPhoneFeePay() {
		return isPhoneFeePay;
	}

	public void setPhoneFeePay(boolean isPhoneFeePay) {
		this.isPhoneFeePay = isPhoneFeePay;
	}

	public boolean isMobilePay() {
		return isMobilePay;
	}

	public void setMobilePay(boolean isMobilePay) {
		this.isMobilePay = isMobilePay;
	}

	@Override
	public String toString() {
		return "PayWays [isAliPayClient=" + isAliPayClient
				+ ", isAliPayBrower=" + isAliPayBrower + ", isPointPay="
				+ isPointPay + ", isPhoneFeePay=" + isPhoneFeePay
				+ ", isMobilePay=" + isMobilePay + "]";
	}
}
