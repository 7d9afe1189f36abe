/*
 * Static helpers that read device state: whether a network is connected, whether the latest known
 * location lies in a fixed latitude/longitude box, whether external storage is mounted, and the
 * screen size. None of them keeps state between calls.
 */
package com.evdazo.emz.manager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.evdazo.emz.App;
import com.evdazo.emz.util.PreferencesManager;

public class Engine {

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the absence of an active network both count as no
		// internet.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 最近一次定位是否在海南岛范围内 */
	public static boolean isLocatedInHaiNan(Context context) {
		Context app = context.getApplicationContext();
		// Uses the location held by the App object. When the application context is some other
		// class, it falls back to the location saved in preferences.
		Location location = app instanceof App ? ((App) app).getLatestLocation()
				: new PreferencesManager(context).getUserLocation();
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		// The bounds are inclusive, so a point exactly on latitude 18.0 or longitude 111.3 counts
		// as inside.
		return lat >= 18.0 && lat <= 20.3 && lng >= 108.3 && lng <= 111.3;
	}

	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 屏幕宽高（像素） */
	public static int[] getDisplay(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
