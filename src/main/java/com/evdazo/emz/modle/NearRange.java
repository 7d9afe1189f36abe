/*
 * Computes a latitude/longitude bounding box around a centre point for a given distance and
 * exposes its four corner values.
 */
package com.evdazo.emz.modle;

/**
 * 周边搜索的矩形范围：以中心点和距离(米)算出左上角与右下角的经纬度
 */
public class NearRange {

	private static final double METERS_PER_DEGREE = 111320.0; // 纬度每度约 111.32 公里

	private double upLeftLatitude;
	private double upLeftLongitude;
	private double lowRightLatitude;
	private double lowRightLongitude;

	public NearRange setRange(double latitude, double longitude, double distance) {
		// Example: for 1000 m, dLat = 1000 / 111320 ≈ 0.00898°. At latitude 20°, cos ≈ 0.940, so
		// dLng ≈ 0.00956°. The box spans twice each value.
		double dLat = distance / METERS_PER_DEGREE;
		double cos = Math.cos(Math.toRadians(latitude));
		// Near a pole cos approaches 0, so below 1e-6 the half-width is set to 180° rather than
		// dividing by almost nothing.
		double dLng = cos > 1e-6 ? dLat / cos : 180;
		upLeftLatitude = latitude + dLat;
		upLeftLongitude = longitude - dLng;
		lowRightLatitude = latitude - dLat;
		lowRightLongitude = longitude + dLng;
		// Returns this so the call can be chained after construction.
		return this;
	}

	public double getUpLeftLatitude() {
		return upLeftLatitude;
	}

	public double getUpLeftLongitude() {
		return upLeftLongitude;
	}

	public double getLowRightLatitude() {
		return lowRightLatitude;
	}

	public double getLowRightLongitude() {
		return lowRightLongitude;
	}
}
