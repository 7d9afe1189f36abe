/*
 * Splash screen that first shows a cover image, either the one cached from the last launch or a
 * default background. It also starts a 2-second timer that opens IntroduceActivity once and
 * FrameActivity after that. Meanwhile it requests a fresh welcome image, a city list, a location
 * with reverse geocoding, and local database checks. When a new cover URL arrives and its bitmap
 * loads, the timer restarts and the new image cross-fades over the old one. mImageUrl holds the
 * current cover URL, and the flags mHasGoToOtherActivity and mHasBeenDestoryed stop late callbacks
 * from navigating twice or touching a destroyed screen.
 */
package com.evdazo.emz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.manager.Engine;
import com.evdazo.emz.manager.WelcomeManager;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.util.map.MapUtil;
import com.evdazo.emz.util.map.ReverseGeoCodeTask;

import java.io.File;

import org.json.JSONObject;

/**
 * <p>欢迎页面
 * 
 */
public class WelcomeActivity extends Activity {

	private final String TAG = WelcomeActivity.class.getSimpleName();

	private SharedPreferences mPref;
	/**
	 * Key for the last known cover URL, stored in this activity's private preferences so the next
	 * launch can show it from cache.
	 */
	private final String  PREF_PRE_COVER_IMAGE_URL = "pre_cover_image_url";
	
	private ImageView mCoverImageView;
	private ImageView mNewCoverImageView;

	private PreferencesManager manager;

	/**
	 * Set only by the navigation runnable; once true, neither a second navigation nor a late image
	 * swap happens.
	 */
	private boolean mHasGoToOtherActivity = false;
	/**
	 * Set in onDestroy and checked by the runnable and the image callback, which then do nothing.
	 */
	private boolean mHasBeenDestoryed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		if (getWindow() != null) {
			// Requests a 32-bit RGBA window surface for the cover images.
			getWindow().setFormat(PixelFormat.RGBA_8888);
		}

		mCoverImageView = ((ImageView) findViewById(R.id.iv_welcome_cover));

		manager = new PreferencesManager(this);
		
		mPref = getPreferences(Context.MODE_PRIVATE);

		super.onCreate(savedInstanceState);

		// The timer starts before any network work, so navigation happens even if no request ever
		// finishes.
		gotoActivityAfterDelay();
		initUIResource();
		startLocate();
		DBBusinessZoneManager.getSharedInstance(this).checkData(this);
		DBPartnerCategoryManager.getSharedInstance(this).checkData(this);

		// The boot image appears only on the first launch; clearing the flag at once hides it on
		// every later launch.
		if (manager.getFirstCome()) {
			findViewById(R.id.rlyt_boot_imageview).setVisibility(View.VISIBLE);
			manager.saveIsFirstCome(false);
		}

		// Turns on Umeng error reporting and refreshes its online configuration.
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * Current cover URL: first loaded from preferences, then replaced by a newer server URL;
	 * loadNewImageUrl compares loaded images against it.
	 */
	private String mImageUrl;
	private void initUIResource() {
		sendRequestForCityList();
		initCover();
	}
	
	private void initCover() {
		// Three cases: a memory-cache hit is shown at once; a readable disk-cache file is shown
		// through ImageLoader; otherwise the default background shows while the image downloads.
		mImageUrl = getPreCoverImageUrl();
		LogUtil.d(TAG, "preImageUrl is " + mImageUrl);
		if (!TextUtils.isEmpty(mImageUrl)) {
			Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(mImageUrl);
			if (bitmap != null) {
				mCoverImageView.setImageBitmap(bitmap);
			} else {
				File file = ImageLoader.getInstance().getDiscCache()
						.get(mImageUrl);
				// The 50×50 decode is only a null check that the cached file can be read;
				// ImageLoader does the full display.
				bitmap = AsyncImageLoaderNew.decodeFile(file.getAbsolutePath(),
						50, 50);
				if (bitmap != null) {
					ImageLoader.getInstance().displayImage(mImageUrl, mCoverImageView);
				} else {
					mCoverImageView.setImageResource(R.drawable.app_default_bg);
					loadNewImageUrl(mImageUrl);
				}
			}

		} else {
			mCoverImageView.setImageResource(R.drawable.app_default_bg);
		}
		
		if (Engine.hasInternet(this)) {
			// 有网络时才请求新的欢迎图
			sendRequestForWelcome();
		}
	}
	
	private void sendRequestForWelcome() {
		try {
			JSONObject welcomeJson = new JSONObject();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			final Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(displayMetrics);
			// The request carries the device id, the user's mobile number (empty if unknown), the
			// screen size in pixels and a city code with a fixed fallback.
			welcomeJson.put("imei", Constants.imei);
			welcomeJson.put("msisdn", manager.getUserMobile(""));
			welcomeJson.put("height", displayMetrics.heightPixels);
			welcomeJson.put("width", displayMetrics.widthPixels);
			welcomeJson.put("citycode", manager.getUserCityCode("00122001"));
			
			ResponseClient.post("getwelcome", welcomeJson,  false, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					LogUtil.d(TAG, "onStart");
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					LogUtil.d(TAG, "onSuccess:" + response);
					super.onSuccess(response);
					// getWelcomeInfos runs only on success; failures are just logged, and the
					// cached or default cover stays.
					getWelcomeInfos(response);
				}

				@Override
				public void onFinish() {
					LogUtil.d(TAG, "onFinish");
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable error, JSONObject content) {
					LogUtil.d(TAG, "onFailure:" + content);
					super.onFailure(error, content);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void getWelcomeInfos(JSONObject response) {
		WelcomeManager.Result result = new WelcomeManager().parseJson(response);
		if (result != null && result.isSucceed()) {
			String newUrl = result.getWelcomeBean().getImageUrl();
			// Skips empty URLs and the URL already in use, since that image is already shown or
			// loading; a new URL is saved for the next launch before loading.
			if (!TextUtils.isEmpty(newUrl) && !newUrl.equals(mImageUrl)) {
				mImageUrl = newUrl;
				saveCoverImageUrl(mImageUrl);
				loadNewImageUrl(mImageUrl);
			}
		}
	}
	private void loadNewImageUrl(final String imageUrl) {
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The image is swapped only if its URL is still the current one, the page is still
				// active, and no swap has happened yet (mNewCoverImageView is null).
				if (loadedImage != null && imageUrl.equals(mImageUrl) 
						&& !mHasBeenDestoryed && !mHasGoToOtherActivity
						&& mNewCoverImageView == null) {
					// Restarting the timer gives the new image a full 2 seconds; for example, a
					// load finishing at 1.5 s moves navigation to 3.5 s.
					gotoActivityAfterDelay();
					// From here mNewCoverImageView is non-null, which the guard above uses to
					// allow only one swap.
					mNewCoverImageView = ((ImageView) findViewById(R.id.iv_welcome_cover_new));
					mNewCoverImageView.setVisibility(View.VISIBLE);
					mNewCoverImageView.setImageBitmap(loadedImage);
					fadeOut(mCoverImageView);
					fadeIn(mNewCoverImageView);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	
	
	
	// 跳到下一页方法。
	Handler mHandler = new Handler();
	private Runnable mGotoActivityRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.d("mGotoActivityRunnable");
			if (!mHasGoToOtherActivity && !mHasBeenDestoryed) {
				LogUtil.d("mGotoActivityRunnable2");
				mHasGoToOtherActivity = true;
				Intent intent = new Intent();
				// Marks the introduction as shown before starting it, so every later launch goes
				// straight to FrameActivity.
				if (!IntroduceActivity.hasShowed(WelcomeActivity.this)) {
					IntroduceActivity.setHasShowed(WelcomeActivity.this);
					intent.setClass(getApplicationContext(), IntroduceActivity.class);
				} else {
					intent.setClass(getApplicationContext(),
							FrameActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack.
				finish();
			}
		}
	};
	private void gotoActivityAfterDelay() {
		LogUtil.d(TAG, "gotoActivityAfterDelay");
		// Removing the pending runnable first keeps at most one navigation queued, and each call
		// moves it to 2000 ms from now.
		mHandler.removeCallbacks(mGotoActivityRunnable);
		mHandler.postDelayed(mGotoActivityRunnable, 2000);
	}
	
	private void fadeIn(View v){
		// Fades from invisible to opaque over 1 s; fill-after keeps the final alpha once the
		// animation ends.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	private void fadeOut(View v){
		// Mirror of fadeIn: the old cover stays transparent after its 1 s fade, leaving only the
		// new image visible.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(1000);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	
	/*******************************
	 * 定位,定位成功之后根据经纬度反地理编码
	 ******************************/
	private void startLocate() {
		try {
			// A successful fix is passed to reverseGeoCode; failures and exceptions are only
			// logged or printed.
			LocateTask task = new LocateTask(this);
			task.setOnResultListener(new LocateTask.OnResultListener() {

				@Override
				public void onSucceed(Location location) {
					Log.i(TAG, "location is " + location);
					reverseGeoCode(MapUtil.location2GeoPoint(location));
				}

				@Override
				public void onFailed() {
					Log.i(TAG, "locate:failed");
				}

			});
			task.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************
	 * 反地理编码
	 * 
	 * @param geoPoint
	 *            地理位置
	 ******************************/
	private void reverseGeoCode(GeoPoint geoPoint) {
		try {
			ReverseGeoCodeTask task = new ReverseGeoCodeTask(this, true);
			task.setOnResultListener(new ReverseGeoCodeTask.OnResultListener() {

				@Override
				public void onSucceed(MKAddrInfo mkAddressInfo) {
					// The resolved city is only logged, not stored.
					Log.i(TAG, mkAddressInfo.addressComponents.city);
				}

				@Override
				public void onFailed() {
					Log.i(TAG, "reverseGeoCode:failed");
				}

			});
			task.start(geoPoint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendRequestForCityList() {
		try {
			JSONObject cityListJson = new JSONObject();
			cityListJson.put("imei", Constants.imei);
			cityListJson.put("msisdn", manager.getUserMobile(""));
			// The province code and name are fixed values, so the city list always comes from the
			// same province.
			cityListJson.put("provincecode", "00122");
			cityListJson.put("provincename", "\u6d77\u5357\u7701");
			getCityListFromServer(cityListJson);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getCityListFromServer(JSONObject cityListJson) {
		ResponseClient.post("getcitylist", cityListJson,  false, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The raw server response is kept through PreferencesManager; both failure
				// overloads only log, and the stored city list stays as it was.
				manager.setEmzCity(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogUtil.d(TAG, "city-error: " + content);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				LogUtil.d(TAG, "city-failed: " + errorResponse);
			}

		});
	}
	@Override
	protected void onDestroy() {
		// A runnable still posted after this point sees the flag and returns without starting
		// anything.
		mHasBeenDestoryed = true;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to JPush as the lifecycle requires.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	private void saveCoverImageUrl(String url) {
		// commit writes synchronously, so the URL is saved even if the screen closes right after.
		mPref.edit().putString(PREF_PRE_COVER_IMAGE_URL, url).commit();
	}
	private String getPreCoverImageUrl() {
		// Returns null when nothing was saved yet, so initCover shows the default background.
		return mPref.getString(PREF_PRE_COVER_IMAGE_URL, null);
	}
}
