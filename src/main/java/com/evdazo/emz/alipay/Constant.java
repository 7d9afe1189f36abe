/*
 * Holds a single static server address string for the payment code.
 */
package com.evdazo.emz.alipay;

public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
	
}
