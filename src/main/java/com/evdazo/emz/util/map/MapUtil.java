/*
 * Converts degree coordinates to the map SDK's GeoPoint, which stores microdegrees as ints.
 */
package com.evdazo.emz.util.map;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;

public class MapUtil {

	public static final int INIT_ZOOM = 12; // 缩放等级
	public static final int SEARCH_TIME_OUT = 10000;

	public static GeoPoint location2GeoPoint(Location location) {
		// The cast truncates toward zero: latitude 31.2304567 becomes 31230456.
		return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
	}

	public static GeoPoint latitudeAndlongitute2GeoPoint(double latitude, double longitude) {
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	public static boolean geoPointEqualsLocation(GeoPoint geoPoint, Location location) {
		// False if either argument is null; otherwise compares truncated microdegrees, so
		// positions closer than one microdegree can count as equal.
		return geoPoint != null && location != null && geoPoint.getLatitudeE6() == (int) (location.getLatitude() * 1E6) && geoPoint.getLongitudeE6() == (int) (location.getLongitude() * 1E6);
	}
}
