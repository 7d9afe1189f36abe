// Stand-in for the old Baidu map SDK (com.baidu.mapapi): one transit plan, here the straight line between its ends.
package com.baidu.mapapi;

public class MKTransitRoutePlan {
	private final GeoPoint start;
	private final GeoPoint end;

	MKTransitRoutePlan(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}

	/** Length in metres. */
	public int getDistance() {
		return Math.round(start.distanceTo(end));
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}
}
