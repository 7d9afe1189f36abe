/*
 * Turns a distance in meters into a localized label: under 1000 as whole meters, up to 10000 as
 * kilometers with at most one decimal, beyond that a fixed more-than-10-kilometers string. The
 * String overload parses first and returns its input unchanged when empty or unparseable.
 */
package com.evdazo.emz.util;

import android.content.Context;
import android.text.TextUtils;

import com.evdazo.emz.R;
import com.evdazo.emz.manager.Engine;

import java.text.NumberFormat;

public class DistanceUtil {
	public static String getDistance(Context context, String distance) {
		String result = distance;
		if (!TextUtils.isEmpty(distance)) {
			try {
				double tempDistance = Double.valueOf(distance);
				result = getDistance(context,tempDistance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static String getDistance(Context context, double distance) {
		String result = "";
		try {
			if (distance < 1000) {// 小于 1000米
				NumberFormat formater = NumberFormat.getInstance();
				// Rounds half-even to whole meters, so 999.6 shows as 1000 meters.
				formater.setMaximumFractionDigits(0);
				formater.setGroupingUsed(false);
				result = context.getString(R.string.distance_n_meter,
						formater.format(distance));
			} else if (distance <= 10000) {// 不超过 10000米
				// Example: 2345 becomes 2.345 and prints "2.3"; 3000 prints "3" since no fraction
				// digit is required.
				distance = distance / 1000;
				NumberFormat formater = NumberFormat.getInstance();
				formater.setMaximumFractionDigits(1);
				formater.setMinimumFractionDigits(0);
				formater.setGroupingUsed(false);
				result = context.getString(R.string.distance_n_kilometer,
						formater.format(distance));
			}else {
				result = context.getString(R.string.distance_more_than_n_kilometer, "10");
			} 
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to the bare number, already in kilometers if the division above has run.
			result = String.valueOf(distance);
		}
		return result;
	}
	
	public static boolean whetherShowDistance(Context context, String distance){
		// The result depends only on Engine.isLocatedInHaiNan(context), not on the distance passed
		// in.
		return  Engine.isLocatedInHaiNan(context);
	}
}
