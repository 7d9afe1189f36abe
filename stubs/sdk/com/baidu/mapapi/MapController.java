// Stand-in for the old Baidu map SDK (com.baidu.mapapi): moves and zooms a MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/** Zoom level 3 (whole country) to 19 (street). */
	public void setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.spanE6 = null;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/** Zooms so that the span fits the view, once the view has a size. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.spanE6 = new int[] { Math.abs(latSpanE6), Math.abs(lonSpanE6) };
		mapView.requestLayout();
		mapView.invalidate();
	}
}
