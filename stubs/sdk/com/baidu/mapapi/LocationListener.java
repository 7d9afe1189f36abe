// Stand-in for the old Baidu map SDK (com.baidu.mapapi): receiver of location fixes.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
