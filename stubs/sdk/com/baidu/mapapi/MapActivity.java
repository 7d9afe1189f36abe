// Stand-in for the old Baidu map SDK (com.baidu.mapapi): the activity a MapView lives in.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Binds this activity's map views to the engine; nothing to bind here. */
	protected boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
