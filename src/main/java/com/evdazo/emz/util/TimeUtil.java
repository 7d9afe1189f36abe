package com.evdazo.emz.util;

import android.content.Context;

import com.evdazo.emz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具，服务器时间格式为 yyyy-MM-dd HH:mm:ss；传入 null 日期时返回空串
 */
public class TimeUtil {

	public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 解析服务器时间，失败返回 null */
	public static Date getDateFromDateString(String dateString) {
		return getDateFromDateString(dateString, SERVER_FORMAT);
	}

	public static Date getDateFromDateString(String dateString, String pattern) {
		if (dateString == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(dateString.trim());
		} catch (ParseException e) {
			LogUtil.d("TimeUtil", "bad date: " + dateString);
			return null;
		}
	}

	public static String getDateString(Date date) {
		return getDateString(date, SERVER_FORMAT);
	}

	public static String getDateString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** 今天显示时间，今年显示月日，其他显示年月日 */
	public static String getTimeString(Context context, Date date) {
		return date == null ? "" : DateTimeUtil.getCompareDateStr(context, date.getTime());
	}

	/** 今年显示 MM月dd日，其他年份显示 yyyy年MM月dd日 */
	public static String getValidDateString(Context context, Date date) {
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		int nowYear = cal.get(Calendar.YEAR);
		cal.setTime(date);
		String format = "MM" + context.getString(R.string.time_unit_month) + "dd"
				+ context.getString(R.string.time_unit_day_);
		if (cal.get(Calendar.YEAR) != nowYear) {
			format = "yyyy" + context.getString(R.string.time_unit_year) + format;
		}
		return getDateString(date, format);
	}

	public static String getAddDateString(Date date) {
		return getDateString(date, "yyyy-MM-dd HH:mm");
	}

	/** 距截止时间剩余天数（不足一天按一天计），已过期返回 0 或负数 */
	public static int getLeftDaysNumber(Date end) {
		if (end == null) {
			return 0;
		}
		return (int) Math.ceil((end.getTime() - System.currentTimeMillis()) / (double) DAY);
	}
}
