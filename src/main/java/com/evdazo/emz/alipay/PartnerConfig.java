/*
 * Static account settings for the payment flow. AliPayManager requires SELLER and PARTNER to be
 * non-empty before paying, puts both into every order string, and signs that string with
 * RSA_PRIVATE.
 */
package com.evdazo.emz.alipay;

public class PartnerConfig {

    /**
     * 商家的支付宝账号
     */
    public static final String SELLER = "YOUR_SELLER_ID";


    /**
     * 签约合作者身份ID
     */
    public static final String PARTNER = "YOUR_PARTNER_ID";

    /**
     * 商户RSA私钥，用于订单签名
     */
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    
    public static final String RSA_ALIPAY_PUBLIC =
    		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDUeRCsgAzNoHkzKc5dS4Tniv4"
    				+ "5GjVCdYpDQIg EgTnxbXZaJt1H0GkoM8EBNDzw6b6WKkgYQgEnH5uDhQ7s2PMsDQ"
    				+ "dssYW3rL36+1GklmeXFuStfv/ 09StIDERtw10zOW8kBwR/WID1KGLvIkJmFRGRTt"
    				+ "vTnkVLdH9MtMavt+HCQIDAQAB";

    public static final String ALIPAY_PLUGIN_NAME = "20121018133442msp.apk";

}
