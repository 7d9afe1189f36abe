/*
 * Keeps a local SQLite copy of the districts and business zones for the user's city. It is seeded
 * from a database bundled in the app's assets and refreshed from the server. The single shared
 * instance copies the asset file into the database path on first use, then opens it once and keeps
 * that handle for every query. checkData reads both tables and calls downloadData when either
 * table is empty or the stored download time is more than three days old. The download's success
 * handler replaces both tables and records the time in shared preferences. Reads return lists
 * ordered by sort_number.
 */
package com.evdazo.emz.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdazo.emz.Constants;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.BusinessZoneManager;
import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.DBDistrict;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 由该类统一管理数据库,在访问每个表之前，都要初始化数据库
 */
public class DBBusinessZoneManager {

    /**
     * Lazily created by getSharedInstance; it holds the one open database handle for the process.
     */
    private static DBBusinessZoneManager instance = null;

    /**
     * Opened once in the constructor and used by every query and write; no method here closes it.
     */
    private SQLiteDatabase db;

    private final String TAG = DBBusinessZoneManager.class.getSimpleName();
    private final String PREF_FILE_NAME = "DBBusinessZoneManager";
    /**
     * Key for the time of the last successful download in milliseconds; a missing value, or one
     * reset to 0, makes the data count as expired.
     */
    private final String PREF_DOWNLOAD_TIME = "download_time";

    /**
     * The same name is used for the asset to copy and for the file under the app's database
     * directory.
     */
    private final String DB_FILE_NAME = "business_zone.sqlite";

    /**
     * The asset copy has to finish before openDatabase, because opening needs the file to exist.
     */
    private DBBusinessZoneManager(Context context) {
        File dbFile=context.getDatabasePath(DB_FILE_NAME);
        //初始化数据库文件,如果不存在，就从assets目录下复制相应的文件
        initDatabase(context,dbFile);

        // The flags include no read-only bit, so the file opens read-write, which the insert and
        // delete methods need; NO_LOCALIZED_COLLATORS skips the locale collation setup.
        db = SQLiteDatabase.openDatabase(
                dbFile.getAbsolutePath(),
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private void initDatabase(Context context,File dbFile) {
        // Only a missing file is replaced; an existing database, including one already filled by a
        // download, is kept as it is.
        if (!dbFile.exists()) {
            copyDBFileToFile(context,dbFile);
        }
    }

    private void copyDBFileToFile(Context context,File dbFile) {
        InputStream in = null;
        FileOutputStream out = null;
        //创建数据库文件的父目录
        File parent=dbFile.getParentFile();
        // On a fresh install the databases directory may not exist yet, and FileOutputStream does
        // not create parent directories.
        if (!parent.exists()){
            parent.mkdirs();
        }
        try {
            // The output file is created before the asset is opened, so a missing asset still
            // leaves an empty file, which the catch then deletes. A 2500-byte asset is written as
            // 1024, 1024 and 452 bytes before read returns -1.
            out = new FileOutputStream(dbFile);
            //已读的字节数
            int count = 0;
            //用来保存读写内容的缓存，每次最多读写1024个字节
            byte[] buff = new byte[1024];
            //先从输入流中读取到缓存中
            in = context.getAssets().open(
                    DB_FILE_NAME);
            //把本次读到的字节数赋值给count；当读到末尾时返回-1
            while (-1 != (count = in.read(buff))) {
                //把缓存中的数据写到输出数据流中
                out.write(buff, 0, count);
            }
        } catch (Exception e) {
            // Copy errors are printed and the partial file is deleted, so the next start copies
            // again; opening the missing file then fails on this start.
            e.printStackTrace();
            dbFile.delete();
        } finally {
            // Each stream is closed separately with close errors ignored, so a failure closing the
            // output still lets the input close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Not synchronized; the first caller's application context is kept, so the instance never
     * holds an Activity, and the contexts passed by later callers are ignored.
     */
    public static DBBusinessZoneManager getSharedInstance(Context context) {
        if (instance == null) {
            instance = new DBBusinessZoneManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存全部的大区
     */
    public void saveDistrict(List<DBDistrict> distric) {
        // One transaction commits all inserts together; endTransaction without
        // setTransactionSuccessful would roll the batch back.
        db.beginTransaction();
        for (DBDistrict d :
                distric) {
            saveDistrict(d);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void saveDistrict(DBDistrict distric) {
        // insert returns -1 for a rejected row instead of throwing, and that result is not
        // checked, so such a row is left out without an error.
        db.insert("district", null, distric.getContentValuesWithOutAutoId());
    }

    /**
     * 获取全部的大区
     */
    public List<DBDistrict> getAllDistricts() {
        List<DBDistrict> districts = new ArrayList<DBDistrict>();
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and an empty list is returned.
        Cursor c = db.query("district", null, null, null, null, null, "sort_number asc");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            districts.add(new DBDistrict(c));
            c.moveToNext();
        }
        c.close();
        return districts;
    }

    /**
     * Deletes every row; used by clearData, and by downloadData before it re-inserts.
     */
    private void clearDistricts() {
        db.delete("district", null, null);
    }

    /**
     * 保存商圈信息
     */
    public void saveBusinessZone(DBBusinessZone businessZone) {
        db.insert("business_zone", null, businessZone.getContentValuesWithOutAutoId());
    }

    /**
     * 保存全部的商圈信息
     */
    public void saveBusinessZone(List<DBBusinessZone> businessList) {
        db.beginTransaction();
        for (DBBusinessZone b :
                businessList) {
            saveBusinessZone(b);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void clearBusinessZone() {
        db.delete("business_zone", null, null);
    }

    /**
     * 根据大区编号获取该大区下所有的商圈
     */
    public List<DBBusinessZone> getAllBusinessZoneOfDistrict(String districtCode) {
        List<DBBusinessZone> businessZones = new ArrayList<DBBusinessZone>();
        // A null or empty code returns an empty list without querying.
        if (TextUtils.isEmpty(districtCode)) {
            return businessZones;
        }
        // The code is bound as a string and compared with parent_id, so only zones under that
        // district come back, sorted by sort_number.
        Cursor c = db.query("business_zone", null, " ? = parent_id", new String[]{districtCode}, null, null, "sort_number asc");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            businessZones.add(new DBBusinessZone(c));
            c.moveToNext();
        }
        c.close();
        return businessZones;
    }

    /**
     * 获取全部的商圈
     */
    public List<DBBusinessZone> getAllBusinessZone() {
        List<DBBusinessZone> businessZones = new ArrayList<DBBusinessZone>();
        Cursor c = db.query("business_zone", null, null, null, null, null, "sort_number asc");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            businessZones.add(new DBBusinessZone(c));
            c.moveToNext();
        }
        c.close();
        return businessZones;
    }

    /**
     * 根据编号获取商圈
     */
    public DBBusinessZone getBusinessZoneWithCode(String code) {
        DBBusinessZone businessZone = null;
        // When several rows share the code, the one with the lowest sort_number is returned; null
        // when none match.
        Cursor c = db.query("business_zone", null, " ? = code", new String[]{code}, null, null, "sort_number asc");
        if (c.moveToFirst()) {
            businessZone = new DBBusinessZone(c);
        }
        c.close();
        return businessZone;
    }

    /**
     * 检查本地数据，如果有数据，则使用本地数据，同时对数据有效期进行检测，超过3天会自动从服务器更新
     * 如果本地在启动时无数据，则会先加载本地的资源文件内的数据，然后再去服务器更新
     *
     * @return 返回的是本地数据是否可用，无数据时返回false
     */
    public boolean checkData(Context c) {
        LogUtil.d(TAG, "checkData");
        List<DBDistrict> districts = getAllDistricts();
        List<DBBusinessZone> businessZones = getAllBusinessZone();
        // An empty table of either kind counts as no data; the return value describes the tables
        // as read here, before any downloaded data arrives.
        if (districts.size() == 0 || businessZones.size() == 0) {
            LogUtil.d(TAG, "bigZone no data will download");
            downloadData(c, null);
            return false;
        } else {
            long last = getDownloadTime(c);
            // The threshold is 3 × 24 × 3600 × 1000 = 259,200,000 ms, which fits in an int; a
            // stored time of 0, from no download yet or from clearData, always exceeds it.
            if (System.currentTimeMillis() - last > 3 * 24 * 3600 * 1000) {
                LogUtil.d(TAG, "bigZone has data but expired,will download new");
                downloadData(c, null);
            } else {
                LogUtil.d(TAG, "bigZone has data and not expired");
            }
            return true;
        }
    }

    /**
     * 清空所有数据
     */
    public void clearData(Context c) {
        clearDistricts();
        clearBusinessZone();
        // Resetting the time to 0 makes the next checkData treat any data as expired.
        setDownloadTime(c, 0);
    }

    /**
     * Called only after a successful download has been stored; failures, an empty city code and a
     * city change during the request never call it.
     */
    public interface DownloadDataListener {
        //下载完成回调
        public void onDataDownloaded();
    }

    /**
     * 从服务器下载数据
     */
    public void downloadData(final Context c, final DownloadDataListener listener) {
        LogUtil.d(TAG, "downloadData");
        final PreferencesManager manager = new PreferencesManager(c);
        // Requests are per city, so with no saved city code nothing is fetched and the listener is
        // not called.
        final String cityCode = manager.getUserCityCode("");
        LogUtil.d(TAG, "city code is " + cityCode);
        if (TextUtils.isEmpty(cityCode)) {
            LogUtil.d(TAG, "city code is empty,download stop");
            return;
        }
        Bundle params = new Bundle();
        params.putString("imei", Constants.imei);
        params.putString("msisdn", Constants.userMobile);
        params.putString("citycode", cityCode);

        ResponseClient.post("getdistrictlist", params, false, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                LogUtil.d(TAG, "onSuccess:" + response);
                BusinessZoneManager.Result result = new BusinessZoneManager().parseJson(response);
                if (result != null && result.isSucceed()) {
                    //数据有效时
                    //确保在下载过程中，用户没有切换城市
                    if (cityCode.equals(manager.getUserCityCode(""))) {
                        // The download time is stored first; then both tables are emptied and
                        // refilled, zones before districts, each list in its own transaction; only
                        // then is the listener told.
                        setDownloadTime(c, System.currentTimeMillis());
                        clearDistricts();
                        clearBusinessZone();
                        saveBusinessZone(result.getBusinessZoneList());
                        saveDistrict(result.getDistrictList());
                        if (listener != null) listener.onDataDownloaded();
                    }
                }
            }

            // Both failure overloads only log; the stored data and time stay unchanged, so the
            // next checkData tries again.
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                LogUtil.d(TAG, "onFailure:" + errorResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.d(TAG, "onStart");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtil.d(TAG, "onFinish");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.d(TAG, "onFailure:" + content);
            }
        });
    }

    /**
     * Returns 0 when no download has been recorded.
     */
    private long getDownloadTime(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        return preferences.getLong(PREF_DOWNLOAD_TIME, 0);
    }

    private void setDownloadTime(Context c, long time) {
        SharedPreferences preferences = c.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the time is saved before the tables are replaced.
        preferences.edit().putLong(PREF_DOWNLOAD_TIME, time).commit();
    }

}
