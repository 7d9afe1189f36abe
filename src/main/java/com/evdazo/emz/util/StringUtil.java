package com.evdazo.emz.util;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtil {

	/** SD 卡上的数据库目录 */
	public static String _RootStorePath = Environment.getExternalStorageDirectory().getPath()
			+ "/emz/db";

	/** 小写十六进制 MD5，null 时返回空串 */
	public static String toMD5(String source) {
		byte[] digest = source == null ? null : ByteUtil.md5(source);
		if (digest == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static boolean isNullOrEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/** 把 "券码|密码" 拆成两段，格式不符返回 null */
	public static String[] indexOfStringNumByLine(String code) {
		if (code == null) {
			return null;
		}
		String[] parts = code.split("\\|", 2);
		return parts.length == 2 ? parts : null;
	}

	/** 每 4 位插入一个空格，便于阅读 */
	public static String indexSpaceOfStringNum(String code) {
		if (code == null) {
			return "";
		}
		String s = code.trim();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/** 两个服务器时间之间的分钟数，解析失败返回空串 */
	public static String getMoviesLength(String start, String end) {
		Date startDate = TimeUtil.getDateFromDateString(start);
		Date endDate = TimeUtil.getDateFromDateString(end);
		if (startDate == null || endDate == null) {
			return "";
		}
		return String.valueOf((endDate.getTime() - startDate.getTime()) / DateUtils.MINUTE_IN_MILLIS);
	}
}
