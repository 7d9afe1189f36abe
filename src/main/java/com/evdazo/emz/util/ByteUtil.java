/*
 * Converts between ints and four-byte big-endian arrays, copies slices, joins arrays and computes
 * MD5 digests of UTF-8 text. The slice, join and digest helpers log failures through LogUtil and
 * return null instead of throwing.
 */
package com.evdazo.emz.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteUtil {

	/**
	 * 将字节数组转换为int类型
	 * 
	 * @param b
	 *            字节数组
	 * @return int
	 * @exception {@link RuntimeException}
	 */
	public static int byteArrayToInt(byte[] b) {
		// b[0] is the most significant byte; the 0xff mask stops negative bytes from
		// sign-extending. Example: {0, 0, 1, 2} gives 258. Bytes past index 3 are ignored, and
		// fewer than four throws ArrayIndexOutOfBoundsException.
		int nResult = 0;
		int nTemp = 0;
		nTemp = (b[0] & 0xff) << 24;
		nResult |= nTemp;
		nTemp = (b[1] & 0xff) << 16;
		nResult |= nTemp;
		nTemp = (b[2] & 0xff) << 8;
		nResult |= nTemp;
		nTemp = (b[3] & 0xff);
		nResult |= nTemp;
		return nResult;
	}

	/**
	 * 将int转为高字节在前，低字节在后的byte数组
	 */
	public static byte[] intToByteArray(int n) {
		byte[] b = new byte[4];
		// Inverse of byteArrayToInt: 258 gives {0, 0, 1, 2}, and -1 gives four 0xFF bytes.
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);
		return b;
	}

	/**
	 * 取得部分byte的数组
	 * 
	 * @param srcByte
	 * @param start
	 * @param length
	 * @return
	 */
	public static byte[] getBytesPart(byte[] srcByte, int start, int length) {
		try {
			byte[] b = null;
			// Requires srcByte.length >= start+length, so a range past the end returns null.
			// For example, a 4-byte array with start 0 and length 4 gives the whole array.
			if ((srcByte.length) >= (start + length)) {
				b = new byte[length];
				for (int i = 0; i < length; i++) {
					b[i] = srcByte[start + i];
				}
			} else {
				return null;
			}
			return b;

		} catch (Exception e) {
			LogUtil.ex(e);
			try {
				return null;
			} catch (Exception e1) {
				LogUtil.ex(e1);
				return null;
			}
		}
	}

	/**
	 * md5加密，返回字节数组
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static byte[] md5(String sourceStr) {
		byte[] result = null;
		try {
			// MD5 always yields 16 bytes. A null sourceStr throws NullPointerException, which
			// these catch clauses do not handle.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(sourceStr.getBytes("utf-8"));
			result = md.digest();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.ex(e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.ex(e);
		}

		return result;
	}

	/**
	 * 创建新的byte数组
	 * 
	 * @param srcBytes
	 * @return
	 */
	public static byte[] createNewByteArr(byte[]... srcBytes) {
		byte[] result = null;
		try {
			// Null or no arguments give null, not an empty array.
			if (srcBytes != null && srcBytes.length > 0) {
				// The first pass sums lengths so the result is allocated once; a null element
				// throws here and the method returns null. Example: {1, 2} and {3} give {1, 2, 3}.
				int len = 0;
				for (int i = 0; i < srcBytes.length; i++) {
					byte[] temp = srcBytes[i];
					len += temp.length;
				}
				int cIndex = 0;
				result = new byte[len];

				for (int i = 0; i < srcBytes.length; i++) {
					byte[] temp = srcBytes[i];
					for (int j = 0; j < temp.length; j++) {
						result[cIndex++] = temp[j];
					}
				}

			}
		} catch (Exception e) {
			LogUtil.ex(e);
		}
		return result;
	}

	private void logByte(byte[] data) {
		StringBuilder strData = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i % 16 == 0) {
				strData.append("\r\n");
			}
			strData.append(String.format("%02X ", data[i]));
		}
	}
}
