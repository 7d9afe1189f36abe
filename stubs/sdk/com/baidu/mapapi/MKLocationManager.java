// Stand-in for the old Baidu map SDK (com.baidu.mapapi): location service fed by the device's own LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private final Context context;
	private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		this.context = context;
	}

	private LocationManager system() {
		return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** Delivers the newest last known fix at once, then every new fix on the main thread. */
	public synchronized void requestLocationUpdates(LocationListener listener) {
		if (relays.containsKey(listener)) {
			return;
		}
		LocationManager lm = system();
		android.location.LocationListener relay = listener::onLocationChanged;
		relays.put(listener, relay);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			try {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
				lm.requestLocationUpdates(provider, 0L, 0f, relay, Looper.getMainLooper());
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for this provider, or it went away: try the others
			}
		}
		if (best != null) {
			listener.onLocationChanged(best);
		}
	}

	public synchronized void removeUpdates(LocationListener listener) {
		android.location.LocationListener relay = relays.remove(listener);
		if (relay != null) {
			system().removeUpdates(relay);
		}
	}
}
