/*
 * Stores and reads the app's settings in one private SharedPreferences file: the signed-in user's
 * identity and cached user and city JSON, the stored location and region codes, and app flags such
 * as push, first run and the guide version. Each setter writes through one shared editor and
 * commits before returning, so a value is on disk when the call ends. Getters read straight from
 * the preferences and return either a default the caller passes or a fixed one. savePreference is
 * the generic write path behind the simple setters, while the location and flag setters call the
 * editor directly. Changing the city code is the only write with a side effect: it resets the
 * business-zone data.
 */
package com.evdazo.emz.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.modle.EmzUser;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PreferencesManager {

	private final String TAG = PreferencesManager.class.getSimpleName();

	/**
	 * Every instance opens this same file, so separate PreferencesManager objects see each other's
	 * committed values.
	 */
	private static final String PREFS_NAME = "com.evdazo.emz_preferences";

	public static final String USER_LOCATION_PROVINCE_CODE = "USER_LOCATION_PROVINCE_CODE";// 定位省

	public static final String USER_MOBILE_PROVINCE_CODE = "USER_MOBILE_PROVINCE_CODE";// 手机号所属地区省

	private static final String USER_CITY_NAME = "USER_CITY_NAME";

	private static final String USER_CITY_CODE = "USER_CITY_CODE";

	private static final String USER_PROVINCE_CODE = "USER_PROVINCE_CODE";

	private static final String USER_LOCATION_PROVINCE_NAME = "USER_LOCATION_PROVINCE_NAME";

	private static final String USER_ID_PREFERENCE = "USER_ID_PREFERENCE";// user id

	private static final String POSCUSTOMER_ID = "POSCUSTOMER_ID";// 商超终端登录后  userinfo中的id  值

	private static final String USER_MOBILE_PREFERENCE = "USER_MOBILE_PREFERENCE";

	private static final String USER_PASSWORD_PREFERENCE = "USER_PASSWORD_PREFERENCE";

	private static final String USER_LOCATION_LONGITUDE = "USER_LOCATION_LONGITUDE";// 定位经度

	private static final String USER_LOCATION_LATITUDE = "USER_LOCATION_LATITUDE";// 定位纬度

	private static final String USER_LOCATION_CITY_NAME = "USER_LOCATION_CITY_NAME";// 定位市

	private static final String USER_LOCATION_PROVIDER = "USER_LOCATIOIN_PROVIDER";

	private static final String EMZ_USER_INFO = "EMZ_USER_INFO";

	private static final String SIM_ID_PREFERENCE = "SIM_ID";

	private static final String EMZVERIFY_POWER = "EMZVERIFY_POWER";

	private static final String ISHAINAN_MOBILE = "ISHAINAN_MOBILE";

	private static final String DEVICE_ID = "DEVICE_ID";

	private static final String EMZ_CITY_INFO = "EMZ_CITY_INFO";

	private static final String PUSH_SWITCH = "PUSH_SWITCH";

	private static final String PULL_TIME = "PULL_TIME";

	private static final String ISFIRST_COMING = "ISFIRST_COMING";

	private static final String GETINTEGRAL_TIME = "GETINTEGRAL_TIME";

	private static final String APP_GUIDE_SHOWED_VERSION_NAME = "APP_GUIDE_SHOWED_VERSION_NAME";

	private static final String IMAGE_BYWIFI_SWITCH = "IMAGE_BYWIFI_SWITCH";

	private static final String MAP_ZOOM_LEVEL = "MAP_ZOOM_LEVEL";

	private static final String DETECTED_NEW_VERSION = "DETECTED_NEW_VERSION";

	protected SharedPreferences settings;
	/**
	 * Created once in the constructor and reused by every setter; each setter commits it before
	 * returning, so no put stays pending between calls.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; the context must be non-null.
	 */
	public PreferencesManager(Context context) {
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	/**
	 * Removes only the login-related keys in one commit: user JSON, mobile, id, password, mobile
	 * province, the mobile-type flag, verify power and the POS customer id. The device id,
	 * location, city, pull time and app switches survive a logout.
	 */
	public void clearUserInfo() {
		editor.remove(EMZ_USER_INFO);
		editor.remove(USER_MOBILE_PREFERENCE);
		editor.remove(USER_ID_PREFERENCE);
		editor.remove(USER_PASSWORD_PREFERENCE);
		editor.remove(USER_MOBILE_PROVINCE_CODE);
		editor.remove(ISHAINAN_MOBILE);
		editor.remove(EMZVERIFY_POWER);
		editor.remove(POSCUSTOMER_ID);
		editor.commit();
	}

	/**
	 * 是否有验证权限
	 * @return
	 */
	public boolean getUserVerifyPower() {
		return getBoolean(EMZVERIFY_POWER, false);
	}

	/**
	 * 是否有验证权限
	 * @param isVerify
	 */
	public void setUserVerifyPower(boolean isVerify) {
		savePreference(EMZVERIFY_POWER, isVerify);
	}

	public String getUserId(String defaultValue) {
		return getString(USER_ID_PREFERENCE, defaultValue);
	}

	public void setUserId(String userId) {
		savePreference(USER_ID_PREFERENCE, userId);
	}

	/**
	 * 设置商超终端登录后  userinfo中的id  值
	 * @param poscustomerid
	 */
	public void  setPosCustomerId(String poscustomerid){
		savePreference(POSCUSTOMER_ID, poscustomerid);
	}

	/**
	 * 商超终端登录后  userinfo中的id  值
	 * @return
	 */
	public String getPosCustomerId(){
		// Unlike getUserId, the default here is fixed to an empty string instead of being chosen
		// by the caller.
		return getString(POSCUSTOMER_ID,"");
	}

	public String getUserMobile(String defaultValue) {
		return getString(USER_MOBILE_PREFERENCE, defaultValue);
	}

	public void setUserMobile(String userMobile) {
		savePreference(USER_MOBILE_PREFERENCE, userMobile);
	}

	/**
	 * Returns the raw JSON text written by setEmzUser, or null when no user was stored or after
	 * clearUserInfo; callers parse it themselves.
	 */
	public String getEmzUser() {
		return getString(EMZ_USER_INFO, null);
	}

	public void setEmzUser(EmzUser userInfo) {
		// Stores the result of EmzUser.toJsonString; a null userInfo throws NullPointerException
		// before anything is written.
		savePreference(EMZ_USER_INFO, userInfo.toJsonString());
	}

	public String getEmzCity() {
		// Returns the JSON text saved by setEmzCity, or null; clearUserInfo does not remove it.
		return getString(EMZ_CITY_INFO, null);
	}

	public void setEmzCity(JSONObject response) {
		savePreference(EMZ_CITY_INFO, response.toString());
	}

	public String getSIMId(String defaultz) {
		return getString(SIM_ID_PREFERENCE, defaultz);
	}

	public void setSIMId(String simId) {
		savePreference(SIM_ID_PREFERENCE, simId);
	}

	public String getUserPassword(String defaultz) {
		return getString(USER_PASSWORD_PREFERENCE, defaultz);
	}

	public void setUserPassword(String psd) {
		savePreference(USER_PASSWORD_PREFERENCE, psd);
	}

	public void setUserCityName(String userCityName) {
		savePreference(USER_CITY_NAME, userCityName);
	}

	public String getUserCityName(String defaultz) {
		return getString(USER_CITY_NAME, defaultz);
	}

	/**
	 * Besides storing the code, resets the business-zone database when the code actually changes,
	 * which is why this setter needs a context.
	 */
	public void setUserCityCode(Context context, String userCityCode) {
		// Read before saving so the comparison uses the previous value; with the empty default,
		// the first city code ever set counts as a change.
		String oldCityCode = getUserCityCode("");
		savePreference(USER_CITY_CODE, userCityCode);
		// If the stored code equals the new one, only the save happens. Any different value,
		// including null, clears the zone data and starts a new download through
		// DBBusinessZoneManager.
		if (!oldCityCode.equals(userCityCode)) {
			DBBusinessZoneManager manager = DBBusinessZoneManager.getSharedInstance(context);
			manager.clearData(context);
			manager.downloadData(context, null);
		}
	}

	public String getUserCityCode(String defaultz) {
		return getString(USER_CITY_CODE, defaultz);
	}

	public void setUserProvinceCode(String userProvinceCode) {
		savePreference(USER_PROVINCE_CODE, userProvinceCode);
	}

	public String getUserProvinceCode(String defaultz) {
		return getString(USER_PROVINCE_CODE, defaultz);
	}

	/**
	 * 设置省份ID
	 * @param provinceCode
	 */
	public void setMobileProvinceCode (String provinceCode){
		savePreference(USER_MOBILE_PROVINCE_CODE,provinceCode);

	}
	/**
	 * 获取省份ID
	 * @return provinceCode
	 */
	public String getMobileProvinceCode(String defaultCode){
		return  getString(USER_MOBILE_PROVINCE_CODE,defaultCode);
	}

	/**
	 * Writes the same key as setUserLocationCityName, and getUserLocationCityName reads it back.
	 */
	public void setLocationCity (String cityName){
		savePreference(USER_LOCATION_CITY_NAME,cityName);
	}

	/**
	 * Generic typed write: the runtime type of obj picks the put method, so an Integer is stored
	 * as an int and must be read with getInt. A null or any other type, such as Double, writes
	 * nothing and leaves any old value in place, yet the commit still runs.
	 */
	public void savePreference(String preferenceName, Object obj) {
		if (obj instanceof Integer) {
			editor.putInt(preferenceName, (Integer) obj);
		} else if (obj instanceof String) {
			editor.putString(preferenceName, String.valueOf(obj));
		} else if (obj instanceof Boolean) {
			editor.putBoolean(preferenceName, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(preferenceName, (Float) obj);
		} else if (obj instanceof Long) {
			editor.putLong(preferenceName, (Long) obj);
		}
		editor.commit();
	}

	/**
	 * Sends every ContentValues entry through savePreference, so each entry follows the same type
	 * rules and is committed on its own; the final commit has nothing left to add.
	 */
	public void savePreferences(ContentValues cv) {
		Object obj;
		Iterator<Map.Entry<String, Object>> iterator = cv.valueSet().iterator();
		Map.Entry<String, Object> entry = null;
		while (iterator.hasNext()) {
			entry = iterator.next();
			obj = entry.getValue();
			savePreference(entry.getKey(), obj);
		}
		editor.commit();
	}

	public String getString(String preferenceName, String defaultz) {
		return settings.getString(preferenceName, defaultz);
	}

	/**
	 * The single-argument getters use fixed defaults: an empty string, 0 and false.
	 */
	public String getString(String preferenceName) {
		return settings.getString(preferenceName, "");
	}

	public int getInt(String preferenceName, int defaultz) {
		return settings.getInt(preferenceName, defaultz);
	}

	public int getInt(String preferenceName) {
		return settings.getInt(preferenceName, 0);
	}

	public boolean getBoolean(String preferenceName, boolean defaultz) {
		return settings.getBoolean(preferenceName, defaultz);
	}

	public boolean getBoolean(String preferenceName) {
		return settings.getBoolean(preferenceName, false);
	}

	/**
	 * A null location is ignored and the previous fix stays stored. Coordinates are saved as
	 * String.valueOf text, so they parse back exactly in getUserLocation.
	 */
	public void setUserLocation(Location location) {
		LogUtil.d(TAG, "setUserLocation:" + location);
		if (location != null) {
			editor.putString(USER_LOCATION_PROVIDER, location.getProvider());
			editor.putString(USER_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
			editor.putString(USER_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
			editor.commit();
		}
	}

	/**
	 * Never returns null: a stored fix is rebuilt from its three string fields, and otherwise a
	 * placeholder is returned.
	 */
	public Location getUserLocation() {
		LogUtil.d(TAG, "getUserLocation");
		String provider = settings.getString(USER_LOCATION_PROVIDER, null);
		String latitude = settings.getString(USER_LOCATION_LATITUDE, null);
		String longitude = settings.getString(USER_LOCATION_LONGITUDE, null);

		Location location = null;

		// If the provider, latitude or longitude is missing or empty, the result is a Location
		// with provider "1" at latitude 0 and longitude 0, so a 0,0 result means no complete fix
		// was stored.
		if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			location = new Location(String.valueOf(1));
			location.setLatitude(0);
			location.setLongitude(0);
		} else {
			location = new Location(provider);
			// For example, the stored strings "20.02" and "110.35" become latitude 20.02 and
			// longitude 110.35. Text that is not a number would throw NumberFormatException here.
			location.setLatitude(Double.valueOf(latitude));
			location.setLongitude(Double.valueOf(longitude));
		}

		LogUtil.d(TAG, "pref location is " + location);
		return location;
	}

	public void setUserLocationProvinceCode(String provinceCode) {
		LogUtil.d(TAG, "setUserLocationProvinceCode:" + provinceCode);
		// Writes through the editor directly instead of savePreference, so a null code reaches
		// putString, which the Android editor treats as removing the key, rather than being
		// skipped.
		editor.putString(USER_LOCATION_PROVINCE_CODE, provinceCode);
		editor.commit();
	}

	/**
	 * 设置省份名字
	 * @param provinceName
	 */
	public void setUserLocationProvinceName(String provinceName) {
		LogUtil.d(TAG, "setUserLocationProvinceName:" + provinceName);
		editor.putString(USER_LOCATION_PROVINCE_NAME, provinceName);
		editor.commit();
	}
	public String getUserLocationProvinceCode(String defaultValue) {
		return settings.getString(USER_LOCATION_PROVINCE_CODE, defaultValue);
	}

	/**
	 * 获取省份名字
	 * @return
	 */
	public String getUserLocationProvinceName(String defaultValue) {
		return settings.getString(USER_LOCATION_PROVINCE_NAME, defaultValue);
	}

	public void setUserLocationCityName(String cityName) {
		editor.putString(USER_LOCATION_CITY_NAME, cityName);
		editor.commit();
	}

	public String getUserLocationCityName(String defaultValue) {
		return settings.getString(USER_LOCATION_CITY_NAME, defaultValue);
	}

	/**
	 * 保存 是否是海南号码
	 * @param type
	 */
	public void saveMobileType(boolean type) {
		editor.putBoolean(ISHAINAN_MOBILE, type);
		editor.commit();
	}

	/**
	 * The default comes from the caller; saveMobileType writes this flag and clearUserInfo removes
	 * it.
	 */
	public boolean getMobileType(boolean defValue) {
		return settings.getBoolean(ISHAINAN_MOBILE, defValue);
	}

	public void savePullTime(String time) {
		editor.putString(PULL_TIME, time);
		editor.commit();
	}

	public String getPullTime() {
		return settings.getString(PULL_TIME, "");
	}

	/**
	 * 保存是否是第一次运行
	 * @param isFirst
	 */
	public void saveIsFirstCome(boolean isFirst) {
		editor.putBoolean(ISFIRST_COMING, isFirst);
		editor.commit();
	}

	/**
	 * 是否是第一次运行
	 * @return
	 */
	public boolean getFirstCome() {
		// Defaults to true, so an install that never called saveIsFirstCome reports a first run.
		return settings.getBoolean(ISFIRST_COMING, true);
	}

	/**
	 * 保存领取积分的时间
	 * 
	 * @param time
	 */
	public void saveIntegralTime(String time) {
		editor.putString(GETINTEGRAL_TIME, time);
		editor.commit();
	}

	public String getIntegralTime(String defaultTime) {
		return settings.getString(GETINTEGRAL_TIME, defaultTime);
	}

	public void setPushSwitch(boolean on) {
		editor.putBoolean(PUSH_SWITCH, on);
		editor.commit();
	}

	public boolean getPushWitch() {
		// Defaults to on until setPushSwitch(false) has been saved.
		return settings.getBoolean(PUSH_SWITCH, true);
	}

	public void setImageByWifiWitch(boolean on) {
		editor.putBoolean(IMAGE_BYWIFI_SWITCH, on);
		editor.commit();
	}

	public boolean getImageByWifiWitch() {
		// Unlike the push switch, this one defaults to false.
		return settings.getBoolean(IMAGE_BYWIFI_SWITCH, false);
	}

	public void setMapZoomLevel(int zoomlevel) {
		editor.putInt(MAP_ZOOM_LEVEL, zoomlevel);
		editor.commit();
	}

	public int getMapZoomLevel(int defaultLevel) {
		return settings.getInt(MAP_ZOOM_LEVEL, defaultLevel);
	}

	public void setDeviceID(String uuid) {
		editor.putString(DEVICE_ID, uuid);
		editor.commit();
	}

	public String getDeviceID(String defaultValue) {
		return settings.getString(DEVICE_ID, defaultValue);
	}
	
	public void setAppGuidShowedVersionName(String versionName) {
		editor.putString(APP_GUIDE_SHOWED_VERSION_NAME, versionName);
		editor.commit();
	}

	public String getAppGuidShowedVersionName(String defaultValue) {
		return settings.getString(APP_GUIDE_SHOWED_VERSION_NAME, defaultValue);
	}
	
	public void setDetectedNewVersion(String versionName) {
		editor.putString(DETECTED_NEW_VERSION, versionName);
		editor.commit();
	}

	public String getDetectedNewVersion(String defaultName) {
		return settings.getString(DETECTED_NEW_VERSION, defaultName);
	}
}
