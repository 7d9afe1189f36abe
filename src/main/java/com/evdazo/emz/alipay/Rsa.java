/*
 * Signs text with a Base64 PKCS#8 RSA private key and checks signatures with a Base64 X.509 public
 * key, both as SHA1withRSA over the text's UTF-8 bytes. Any failure is logged and turned into null
 * or false instead of an exception.
 */
package com.evdazo.emz.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 签名与验签 (SHA1withRSA，内容按 UTF-8，签名与密钥为 Base64)
 */
public class Rsa {

	private static final String ALGORITHM = "SHA1WithRSA";

	/**
	 * @param privateKey PKCS#8 私钥的 Base64
	 * @return 签名的 Base64；密钥无效时返回 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(decode(privateKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on a single line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			BaseHelper.log("Rsa", "sign failed: " + e);
			return null;
		}
	}

	/**
	 * @param publicKey X.509 公钥的 Base64（可含空白）
	 * @return 签名与内容相符时为 true
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(decode(publicKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(decode(sign));
		} catch (Exception e) {
			BaseHelper.log("Rsa", "check failed: " + e);
			// Bad keys, bad Base64 and a wrong signature all end as false, so callers cannot tell
			// them apart.
			return false;
		}
	}

	private static byte[] decode(String base64) {
		// Whitespace is stripped first, so keys split over several lines decode the same as
		// single-line keys.
		return Base64.decode(base64.replaceAll("\\s", ""), Base64.DEFAULT);
	}
}
