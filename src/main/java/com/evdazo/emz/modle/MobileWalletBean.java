/*
 * Parses a wallet balance response, letting the ResponseStatus base read its part of the JSON,
 * then keeping both balances as strings that are empty when their keys are absent.
 */
package com.evdazo.emz.modle;

import org.json.JSONObject;

public class MobileWalletBean extends ResponseStatus{
    //商户手机钱包可用余额
    private String merBalance;
    // 手机钱包总额
    private String tolBalance;
    public MobileWalletBean(JSONObject jObj) {
        super(jObj);
        merBalance = jObj.optString("merbalance");
        tolBalance = jObj.optString("tolbalance");
    }
    public String getMerBalance() {
        return merBalance;
    }
    public String getTolBalance() {
        return tolBalance;
    }
	
}
