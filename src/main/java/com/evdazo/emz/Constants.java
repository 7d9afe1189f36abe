/*
 * Holds the process-wide values: the logged-in user and ids read from PreferencesManager, a device
 * id, the screen width and the storage paths. The static block gives the paths a default under
 * external storage. InitValue is called from App.onCreate and again after stored data changes,
 * such as a rebind. It re-reads everything and moves the paths to the app's own directory. The
 * fields are plain public statics, so readers see whatever the last InitValue wrote.
 */
package com.evdazo.emz;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 全局常量和当前用户信息，由 InitValue 从 PreferencesManager 读取
 */
public class Constants {

	/** 当前登录用户，未登录时 customerId 为 0 */
	public static EmzUser user = new EmzUser();
	public static String userId = "";
	public static String userMobile = "";
	public static String imei = "";
	public static int screenWidth;

	/** 存储目录，均以 "/" 结尾；InitValue 改为应用自己的外部目录 */
	public static String STORAGE_ROOT;
	public static String STORAGE_CACHE_FOLDE_ROOT;
	public static String STORAGE_PIC;
	public static String TT_TEMP;

	static {
		setStorageRoot(new File(Environment.getExternalStorageDirectory(), "emz"));
	}

	/**
	 * All four paths come from one root and each ends with "/". For example, root /x/emz gives
	 * /x/emz/cache/, /x/emz/pic/ and /x/emz/temp/.
	 */
	private static void setStorageRoot(File root) {
		STORAGE_ROOT = root.getPath() + "/";
		STORAGE_CACHE_FOLDE_ROOT = STORAGE_ROOT + "cache/";
		STORAGE_PIC = STORAGE_ROOT + "pic/";
		TT_TEMP = STORAGE_ROOT + "temp/";
	}

	public static void InitValue(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		PreferencesManager pm = new PreferencesManager(app);

		EmzUser emzUser = null;
		String json = pm.getEmzUser();
		if (!TextUtils.isEmpty(json)) {
			try {
				emzUser = new EmzUser(new JSONObject(json));
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
		// A missing or unparsable stored user falls back to an empty EmzUser, so user is never
		// null after InitValue.
		user = emzUser != null ? emzUser : new EmzUser();
		userId = pm.getUserId("");
		userMobile = pm.getUserMobile("");

		// The id is fixed once and then stored. A stored id wins, else ANDROID_ID, else a random
		// UUID, so later runs always reuse the same value.
		String deviceId = pm.getDeviceID(null);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
			}
			pm.setDeviceID(deviceId);
		}
		imei = deviceId;

		screenWidth = app.getResources().getDisplayMetrics().widthPixels;

		// getExternalFilesDir returns null when external storage is unavailable. The internal
		// files directory is used instead, and mkdirs creates the three subfolders under whichever
		// root was chosen.
		File root = app.getExternalFilesDir(null);
		setStorageRoot(root != null ? root : app.getFilesDir());
		for (String dir : new String[] { STORAGE_CACHE_FOLDE_ROOT, STORAGE_PIC, TT_TEMP }) {
			new File(dir).mkdirs();
		}
	}
}
