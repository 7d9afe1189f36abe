/*
 * Holds the app-wide state. onCreate runs once per process: it stores the instance for
 * getInstance, loads the Constants values, sets up the shared image loader and creates the map
 * manager. Every set of the latest location is written through to PreferencesManager, and the
 * first get in a new process reads it back from there. The latest address lives only in memory and
 * stays null until someone sets it.
 */
package com.evdazo.emz;

import android.app.Application;
import android.location.Location;

import com.baidu.mapapi.MKAddrInfo;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.map.MapManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用对象：初始化图片加载器，持有地图管理器、最近一次定位和地址
 */
public class App extends Application {

	private static App instance;

	private MapManager mMapManager;

	private Location mLatestLocation;

	private MKAddrInfo mLatestAddressInfo;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance returns this object for anything that runs after onCreate
		// has begun.
		instance = this;
		Constants.InitValue(this);

		// Constants.InitValue must run before this block. It moves STORAGE_CACHE_FOLDE_ROOT to the
		// app's own directory and creates that folder, and the disc cache below is built on that
		// path.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// 图片缓存放在设置页"清除缓存"清理的目录下
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.discCache(new UnlimitedDiscCache(new File(Constants.STORAGE_CACHE_FOLDE_ROOT)))
				.build();
		ImageLoader.getInstance().init(config);

		mMapManager = new MapManager(this);
	}

	public MapManager getMapManager() {
		return mMapManager;
	}

	/** 从不返回 null：没有定位时取上次保存的位置（默认 0,0） */
	public Location getLatestLocation() {
		// The first call reads the stored value and keeps it in memory. Later calls return the
		// cached object until setLatestLocation replaces it.
		if (mLatestLocation == null) {
			mLatestLocation = new PreferencesManager(this).getUserLocation();
		}
		return mLatestLocation;
	}

	public void setLatestLocation(Location location) {
		mLatestLocation = location;
		new PreferencesManager(this).setUserLocation(location);
	}

	public MKAddrInfo getLatestAddressInfo() {
		return mLatestAddressInfo;
	}

	public void setLatestAddressInfo(MKAddrInfo addrInfo) {
		mLatestAddressInfo = addrInfo;
	}
}
