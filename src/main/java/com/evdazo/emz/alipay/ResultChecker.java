/*
 * Pulls the result part out of a payment result string and checks its RSA signature with
 * Rsa.doCheck against the configured public key, returning one of three codes.
 */
package com.evdazo.emz.alipay;

/**
 * 验证支付结果 "resultStatus={..};memo={..};result={..}" 中 result 部分的支付宝签名
 */
public class ResultChecker {

	private static final int RESULT_INVALID_PARAM = 0;
	private static final int RESULT_CHECK_SIGN_FAILED = 1;
	private static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * result 形如 partner="..."&...&sign_type="RSA"&sign="..."：sign_type 之前的部分是签名内容
	 *
	 * @return 0 没有可验证的签名，1 验签失败，2 验签成功
	 */
	public int checkSign() {
		String tag = "result={";
		int start = mContent == null ? -1 : mContent.indexOf(tag);
		int end = start < 0 ? -1 : mContent.lastIndexOf('}');
		// Covers null content, a missing "result={" and a missing closing brace, since start and
		// end are then -1, which is below start + 8. Note that "resultStatus={" never matches the
		// tag.
		if (end < start + tag.length()) {
			return RESULT_INVALID_PARAM;
		}
		// For example, result={partner="p"&sign_type="RSA"&sign="abc"} gives partner="p" as the
		// signed text and abc as the signature. The offset 7 is the length of &sign=" and skips
		// it.
		String result = mContent.substring(start + tag.length(), end);
		int signType = result.indexOf("&sign_type=");
		int sign = result.indexOf("&sign=\"");
		int signEnd = sign < 0 ? -1 : result.indexOf('"', sign + 7);
		if (signType < 0 || signEnd < 0) {
			return RESULT_INVALID_PARAM;
		}
		boolean ok = Rsa.doCheck(result.substring(0, signType),
				result.substring(sign + 7, signEnd), PartnerConfig.RSA_ALIPAY_PUBLIC);
		return ok ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
