package com.evdazo.emz.alipay;

/**
 * 该类定义了一组静态整型。 用在安全支付服务的Intent中，分别用于接收或返回业务的值。
 */
public final class AlixId {

	/**
	 * 该标识值代表业务的开始。 基础id。
	 */
	public static final int BASE_ID = 0;
	/**
	 * 该标识值代表向安全支付服务发起支付调用。
	 */
	public static final int RQF_PAY = BASE_ID + 1;
	/**
	 * 该标识值代表向安全支付服务发起安装插件调用。
	 */
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
