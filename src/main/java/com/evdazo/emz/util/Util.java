/*
 * Static helpers that turn raw numbers and lists into display strings: comment-rate percentages, a
 * masked phone number, rank labels and a category name lookup. One method also reads a stored
 * mobile-type flag from preferences and logs it.
 */
package com.evdazo.emz.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evdazo.emz.modle.DBPartnerCategory;

import java.util.List;

public class Util {

	/**
	 * Either count being zero yields "--"; otherwise the float ratio, e.g. good 3 of 7 gives
	 * 42.857…, is formatted by PriceUtil and suffixed with "%".
	 */
	public static String getGoodCommentPercent(int good, int commnent) {
		return (good != 0 && commnent != 0) ? PriceUtil.getPriceStringWithOne(good * 100f / commnent) + "%"
				: "--";
	}

	/**
	 * Integer division truncates, so 3 of 7 gives 300/7 = 42 and returns "42%".
	 */
	public static String getPartnerGoodCommentPercent(int good, int commnent) {
		return (good != 0 && commnent != 0) ? String.valueOf(good * 100 / commnent) + "%"
				: "--";
	}


	public static String encryptPhoneNum(String phone) {
		if (TextUtils.isEmpty(phone)){
			return "";
		}
		// Needs at least seven characters or substring throws; "13812345678" takes "1234" and
		// returns "138****5678".
		String stringToBeReplaced = phone.substring(3, 7);
		return phone.replace(stringToBeReplaced, "****");
	}

	public static boolean isHaiNanMobile(Context context) {
		boolean isLocalMobileForEMZ =
				new PreferencesManager(context).getMobileType(true);
		Log.i("isLocalHaiNanMobile:", isLocalMobileForEMZ+"");
		return isLocalMobileForEMZ;
	}

	public static String getRankString(int rankNum){
		String rankString = "";
		// Codes 0, 1, 2, 4 and 8 each map to a label; any other value returns the empty string.
		switch (rankNum){
			case 0:
				rankString = "不限制状态";
				break;
			case 1:
				rankString = "大拇指";
				break;
			case 2:
				rankString = "铜拇指";
				break;
			case 4:
				rankString = "银拇指";
				break;
			case 8:
				rankString = "金拇指";
				break;
			default:break;
		}
		return rankString;
	}

	public static String getFilterAllBySubCategory(List<DBPartnerCategory> list, int sub){
		String name = "";
		if (list == null){
			return name;
		}
		// The first category whose id equals sub wins; no match leaves the empty name.
		for (DBPartnerCategory c : list){
			if (c.getId() == sub){
				name = c.getName();
				break;
			}
		}
		return name;
	}

}
