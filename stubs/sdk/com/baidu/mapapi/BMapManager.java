// Stand-in for the old Baidu map SDK (com.baidu.mapapi): the map engine; it has nothing to start and holds the location service.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/**
	 * Starts nothing and always returns true, whereas the real BMapManager start brings up the
	 * SDK's map engine.
	 */
	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
