package com.evdazo.emz.util;

/**
 * 密码加密：上传前取 MD5（小写十六进制），服务器只保存并比较该值
 */
public class PasswordUtil {

	public static String getEncryptPassword(String password) {
		return StringUtil.toMD5(password);
	}
}
