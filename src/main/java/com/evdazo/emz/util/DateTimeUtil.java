/*
 * Formats timestamps relative to now. The two getCompareDateStr variants choose Android DateUtils
 * flags by whether the time falls in the current year or day, getTimeString applies any
 * SimpleDateFormat pattern, and getCompareTimeStr gives a seconds, minutes or hours ago label
 * within a day and a month-day stamp otherwise.
 */
package com.evdazo.emz.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
	// format date with compare the date with today or current year
	// fullFormat: always show both date and time
	public static String getCompareDateStr(Context context, long when,
			boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		int format_flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT
				| DateUtils.FORMAT_ABBREV_ALL
				| DateUtils.FORMAT_CAP_AMPM;

		// Compares calendar year and day of year, so 23:59 yesterday shows the date even if it was
		// a minute ago.
		if (then.year != now.year) {
			format_flags |= DateUtils.FORMAT_SHOW_YEAR
					| DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			format_flags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			format_flags |= DateUtils.FORMAT_SHOW_TIME;
		}

		// Added on top of the branch above, so a value from another year shows year, date and
		// time.
		if (fullFormat)
			format_flags |= DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_SHOW_TIME;

		return DateUtils.formatDateTime(context, when, format_flags);
	}

	/**
	 * 获取日期字符串，与当前相同显示时间，相同年显示月日，不同年显示年月日
	 */
	public static String getCompareDateStr(Context context, long dateTime) {
		String result = null;
		Time then = new Time();
		then.set(dateTime);
		Time now = new Time();
		now.setToNow();

		// Today is checked first; the final branch is the same year but a different day.
		// FORMAT_24HOUR forces a 24-hour clock.
		if (DateUtils.isToday(dateTime)) {// 与当前相同显示时间
			final int flags = DateUtils.FORMAT_24HOUR
					| DateUtils.FORMAT_SHOW_TIME;
			result = DateUtils.formatDateTime(context, dateTime, flags);
		} else if (then.year != now.year) {// 与当前不同年显示年月日
			// DateFormat.format returns a CharSequence, hence the cast.
			result = (String) DateFormat.format("yyyy/MM/dd", dateTime);
		} else {
			final int flags = DateUtils.FORMAT_SHOW_DATE;
			result = DateUtils.formatDateTime(context, dateTime, flags);// 相同年显示月日
		}
		return result;
	}

	/**
	 * 格式日期
	 * 
	 * @param format
	 * @param date
	 * @return
	 */
	public static String getTimeString(String format, long date){
		Date dt = new Date(date);
		// Uses the default locale and time zone; a malformed pattern throws
		// IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(dt);  
	}
	/**
	 * 比较时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getCompareTimeStr(Date date) {
		Date today = new Date();
		// Same day here means under 24 hours elapsed, not the same calendar day. Example: 90
		// minutes is 5,400,000 ms, which integer division turns into 1 hour ago; 30 hours falls to
		// the date format.
		long interval = today.getTime() - date.getTime();
		today.setHours(23);
		today.setMinutes(59);
		today.setSeconds(59);
		boolean isSameDay = (interval / DateUtils.DAY_IN_MILLIS) == 0;
		String ret = "";
		if (isSameDay) {
			if (interval < DateUtils.MINUTE_IN_MILLIS) {
				ret = (interval / DateUtils.SECOND_IN_MILLIS) + "秒前";
			} else if (interval < DateUtils.HOUR_IN_MILLIS) {
				ret = (interval / DateUtils.MINUTE_IN_MILLIS) + "分前";
			} else {
				ret = (interval / DateUtils.HOUR_IN_MILLIS) + "小时前";
			}
		} else {
			// HH is the 24-hour clock, so 14:05 on March 3 prints "03-03 14:05".
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
					Locale.ENGLISH);
			ret = dateFormat.format(date);
		}
		return ret;

	}

	/**
	 * 返回比较时间字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String getCompareTimeStr(long date) {
		return getCompareTimeStr(new Date(date));
	}
}
