// Stand-in for the old Baidu map SDK (com.baidu.mapapi): a point in micro-degrees.
package com.baidu.mapapi;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	/** Great-circle distance in metres. */
	float distanceTo(GeoPoint other) {
		float[] result = new float[1];
		android.location.Location.distanceBetween(latitudeE6 / 1E6, longitudeE6 / 1E6, other.latitudeE6 / 1E6, other.longitudeE6 / 1E6, result);
		return result[0];
	}
}
