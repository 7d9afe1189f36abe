/*
 * Turns prices, averages, scores, ratings and data sizes into display strings. Each String
 * overload returns early on empty input, otherwise parses the text as a double and hands it to the
 * matching double overload. The NumberFormat variants drop trailing zeros and grouping, while the
 * String.format variants always print a fixed number of decimals; both follow the default locale.
 */
package com.evdazo.emz.util;

import android.content.Context;
import android.text.TextUtils;

import com.evdazo.emz.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class PriceUtil {
	
	/**
	 * Empty or null input gives null. Text that does not parse is returned unchanged because the
	 * exception is swallowed. For example, "3.10" becomes "3.1" and "1200" stays "1200".
	 */
	public static String getPriceString(String price){
		if (TextUtils.isEmpty(price)) {
			price = null;
		} else {
			try {
				double value = Double.valueOf(price);
				price = getPriceString(value);
			} catch (Exception e) {

			}
		}
		return price;
	}
	public static String getPriceString(double price){
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(2);
		format.setGroupingUsed(false);
		return format.format(price);
	}
	public static String getPriceStringWithOne(double price){
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(1);
		format.setGroupingUsed(false);
		return format.format(price);
	}
	/**
	 * Works like getPriceString(String), except that empty input yields "" instead of null.
	 */
	public static String getPriceStringWithOne(String price){
		if (TextUtils.isEmpty(price)) {
			price = "";
		} else {
			try {
				double value = Double.valueOf(price);
				price = getPriceStringWithOne(value);
			} catch (Exception e) {
				
			}
		}
		return price;
	}
	public static String getPriceStringWithTwo(double price) {
		return String.format("%.2f", price);
	}
	
	/**
	 * Always keeps one decimal, so "3" becomes "3.0", whereas getPriceStringWithOne gives "3".
	 */
	public static String getStringWithOne(String price){
		if (TextUtils.isEmpty(price)) {
			price = null;
		} else {
			try {
				price = String.format("%.1f", Double.valueOf(price));
			} catch (Exception e) {
				
			}
		}
		return price;
	}
	public static String getStringWithOne(double price){
		return String.format("%.1f", price);
	}
	
	/**
	 * 人均消费
	 * @param price
	 * @return
	 */
	public static String getPersonalAvarege(String price){
		if (TextUtils.isEmpty(price)) {
			price = null;
		} else {
			try {
				double value = Double.valueOf(price);
				price = getPersonalAvarege(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return price;
	}
	/**
	 * With no fraction digits, NumberFormat rounds half-even by default: 2.5 gives "2" and 3.5
	 * gives "4".
	 */
	public static String getPersonalAvarege(double price){
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(0);
		format.setGroupingUsed(false);
		return format.format(price);
	}
	
	/**
	 * 获取积分数字
	 * @param score
	 * @return
	 */
	public static String getScoreString(double score){
		// Only the minimum is set, so the maximum number of fraction digits stays at
		// NumberFormat's default.
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(0);
		format.setGroupingUsed(false);
		return format.format(score);
	}
	public static String getScoreString(String score){
		if (TextUtils.isEmpty(score)) {
			score = null;
		} else {
			try {
				double value = Double.parseDouble(score);
				score = getScoreString(value);
			} catch (Exception e) {
				
			}
		}
		return score;
	}
	
	/**
	 * Maps 1, 2 and 3 to the good, medium and bad labels; any other value gives "--".
	 */
	public static String getOverallScoreString(int score){
		String result = "--";
		switch (score) {
		case 1:
			result = "好";
			break;
		case 2:
			result = "中";
			break;
		case 3:
			result = "差";
			break;			
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 根据总的评论数和好评数计算星级评分（1-5）
	 * @return
	 */
	public static float getRatingScore(int countNum,int goodNum){
		// Scales the share of good reviews to 1–5 stars: goodNum*5/countNum, clamped to [1,5],
		// then rounded half-even to one decimal. For example, 7 of 10 gives 3.5, 3 of 7 gives
		// 2.142… and then 2.1, and 1 of 10 gives 0.5, raised to 1. Zero reviews or zero good
		// reviews return 1.
		float rating = 1;
		if (countNum == 0 || goodNum == 0) {
			return rating;
		}
		float score = (goodNum * 5 * 1.0f) / (countNum*1.0f);
		if (score > 5) {
			score = 5;
		}
		if (score < 1) {
			score = 1;
		}
		rating = new BigDecimal(score).setScale(1, RoundingMode.HALF_EVEN).floatValue();
		return rating;
	}
	/**
	 * 根据传回的总的评论数和好评数动态改变五角星
	 * @return
	 */
	public static String getStringRatingScore(int countNum,int goodNum){
		// Uses the same clamped score as getRatingScore but formats it with getPriceStringWithOne,
		// so 5 prints as "5" and 3.5 as "3.5".
		String rating =  "1";
		if (countNum == 0 || goodNum == 0) {
			return rating;
		}
		float score = (goodNum * 5 * 1.0f) / (countNum*1.0f);
		if (score > 5) {
			score = 5;
		}
		if (score < 1) {
			score = 1;
		}
		rating = getPriceStringWithOne(score);
		return rating;
	}
	 /**
	  * Treats value as kilobytes. It divides by 1024 into the units_zhao unit, and divides by 1024
	  * again into units_g once the result reaches 1024. For example, "2048" gives 2 with
	  * units_zhao, and "1572864" gives 1.5 with units_g. Empty input shows 0; non-numeric text
	  * throws NumberFormatException to the caller.
	  */
	 public static String getFluxValue(Context context,String value){
		 String rate = "";
			if(TextUtils.isEmpty(value)){
				rate = context.getString(R.string.units_zhao, "0");
			}else{
				double kb = Double.parseDouble(value);
		        double zhao = kb / 1024;
		        if (zhao < 1024) {
		            rate = context.getString(R.string.units_zhao, getPriceString(zhao));
		        } else {
		            double g = zhao / 1024;
		            if (g < 1024) {
		                rate = context.getString(R.string.units_g, getPriceString(g));
		            } else {
		                double tb = g / 1024;
		                rate = context.getString(R.string.units_g, getPriceString(tb));
		            }
		        }
			}
	        return rate;
	    }
}
