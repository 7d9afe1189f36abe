/*
 * Splits a combined product string of the form 【name】introduction into a two-element array holding
 * the name and the introduction.
 */
package com.evdazo.emz.util;

import android.text.TextUtils;

public class ProductNameAndIntroductionUtil {

	/**
	 * 根据拼接后的名称和简介拆分名称和简介，
	 * @param nameAndIntroductionStr
	 * @return nameAndIntroduction 字符串数组，其中第一个元素是产品名称，第二个元素是产品简介
	 */
	public static String[] getNameAndIntroduction(String nameAndIntroductionStr) {
		// For example, "x【Apple】fresh" gives ["Apple", "fresh"], and text before 【 is dropped.
		// Without a closing 】 the whole string becomes the name and [1] stays null; empty input
		// leaves both entries null.
		String[] nameAndIntroduction = new String[2];
		try {
			if (!TextUtils.isEmpty(nameAndIntroductionStr)) {
				int leftIndex = nameAndIntroductionStr.indexOf('【');
				if (leftIndex >= 0) {
					int rightIndex = nameAndIntroductionStr.indexOf('】', leftIndex);
					if (rightIndex > leftIndex) {
						nameAndIntroduction[0] = nameAndIntroductionStr.substring(leftIndex + 1, rightIndex);
						nameAndIntroduction[1] = nameAndIntroductionStr.substring(rightIndex + 1);
					} else {
						nameAndIntroduction[0] = nameAndIntroductionStr;
					}
				} else {
					nameAndIntroduction[0] = nameAndIntroductionStr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nameAndIntroduction;
	}

}
