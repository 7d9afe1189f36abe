/*
 * Holds the fields of a payment request read from one JSON object, such as the signature,
 * notification URLs, trade number, total fee and seller account. Only the constructor fills the
 * bean from JSON; getters and setters then read or replace single fields, and toString prints them
 * all. Unlike the merchant beans, it does not implement Serializable.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBean {

	// 签名信息
	private String sign;
	// 服务器异步通知页面路径
	private String notifyUrl;
	// 商品名称
	private String subject;
	// 接口名称
	private String service;
	// 合作伙伴id
	private String partner;
	// 服务器同步返回通知页面路径
	private String returnUrl;
	// 订单总金额
	private double totalFee;

	// 商户网站唯一订单号
	private String tradeNumber;
	// 提交的form表单信息
	private String formInfo;
	// 卖家支付宝帐户
	private String sellerMail;
	// 签名类型
	private String signType;

	/**
	 * Every key is optional: a key that is missing or JSON null leaves its string field null, or
	 * totalFee at 0.0, so callers must check for null first. A present value must still be
	 * readable: a totalfee of "12.50" parses to 12.5, while "abc" makes getDouble throw
	 * JSONException.
	 */
	public PayBean(JSONObject jObj) throws JSONException{
		if (!jObj.isNull("sign")) {
			this.sign = jObj.getString("sign");
		}
		if (!jObj.isNull("notifyurl")) {
			this.notifyUrl = jObj.getString("notifyurl");
		}
		if (!jObj.isNull("subject")) {
			this.subject = jObj.getString("subject");
		}
		if (!jObj.isNull("service")) {
			this.service = jObj.getString("service");
		}
		if (!jObj.isNull("partner")) {
			this.partner = jObj.getString("partner");
		}
		if (!jObj.isNull("returnurl")) {
			this.returnUrl = jObj.getString("returnurl");
		}
		if (!jObj.isNull("totalfee")) {
			this.totalFee = jObj.getDouble("totalfee");
		}
		// JSON keys don't always match the field names: tradeno fills tradeNumber, and selleremail
		// fills sellerMail.
		if (!jObj.isNull("tradeno")) {
			this.tradeNumber = jObj.getString("tradeno");
		}
		if (!jObj.isNull("forminfo")) {
			this.formInfo = jObj.getString("forminfo");
		}
		if (!jObj.isNull("selleremail")) {
			this.sellerMail = jObj.getString("selleremail");
		}
		if (!jObj.isNull("signtype")) {
			this.signType = jObj.getString("signtype");
		}
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}

	public String getTradeNumber() {
		return tradeNumber;
	}

	public void setTradeNumber(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	public String getFormInfo() {
		return formInfo;
	}

	public void setFormInfo(String formInfo) {
		this.formInfo = formInfo;
	}

	public String getSellerMail() {
		return sellerMail;
	}

	public void setSellerMail(String sellerMail) {
		this.sellerMail = sellerMail;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	/**
	 * Lists all eleven fields in declaration order, and unset strings print as null.
	 */
	@Override
	public String toString() {
		return "PayBean [sign=" + sign + ", notifyUrl=" + notifyUrl
				+ ", subject=" + subject + ", service=" + service
				+ ", partner=" + partner + ", returnUrl=" + returnUrl
				+ ", totalFee=" + totalFee + ", tradeNumber=" + tradeNumber
				+ ", formInfo=" + formInfo + ", sellerMail=" + sellerMail
				+ ", signType=" + signType + "]";
	}

}
