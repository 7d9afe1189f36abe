// Stand-in for the old Baidu map SDK (com.baidu.mapapi): something laid over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public class Overlay {
	/** Draws under the map's child views (markers and pop views). */
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
