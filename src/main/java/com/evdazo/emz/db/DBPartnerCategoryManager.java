/*
 * Keeps a local SQLite copy of partner categories, a two-level tree. Rows with parent_id 0 are top
 * level, and other rows point at their parent's id. The shared instance copies a bundled asset
 * database into the database path on first use and keeps one open handle. checkData looks only at
 * the top-level rows and calls downloadData when there are none or when the stored download time
 * is more than three days old. The download's success handler replaces the table and records the
 * time in shared preferences. Queries return rows ordered by order_number.
 */
package com.evdazo.emz.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.evdazo.emz.Constants;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.PartnerCategoryManager;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DBPartnerCategoryManager {

    /**
     * Lazily created by getSharedInstance; it holds the single open database handle.
     */
    private static DBPartnerCategoryManager instance = null;

    private SQLiteDatabase db;

    private final String TAG = DBPartnerCategoryManager.class.getSimpleName();
    /**
     * The same name is used for the bundled asset and for the file in the database directory.
     */
    private final String DB_FILE_NAME="partner_category.sqlite";
    private final String PREF_FILE_NAME = "DBPartnerCategoryManager";
    /**
     * Kept in a preferences file of its own, so this table's age is tracked separately from other
     * data.
     */
    private final String PREF_DOWNLOAD_TIME = "download_time";

    /**
     * The copy runs before openDatabase because opening needs the file to exist; an existing file,
     * even one filled by downloads, is never overwritten.
     */
    private DBPartnerCategoryManager(Context context) {
        File dbFile=context.getDatabasePath(DB_FILE_NAME);
        //初始化数据库文件,如果不存在，就从assets目录下复制相应的文件
        initDatabase(context, dbFile);

        // No read-only flag is set, so the handle is read-write, as the save and clear methods
        // need.
        db = SQLiteDatabase.openDatabase(
                dbFile.getAbsolutePath(),
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private void initDatabase(Context context,File dbFile) {
        if (!dbFile.exists()) {
            copyDBFileToFile(context,dbFile);
        }
    }

    private void copyDBFileToFile(Context context,File dbFile) {
        InputStream in = null;
        FileOutputStream out = null;
        //创建数据库文件的父目录
        File parent=dbFile.getParentFile();
        // Creates the database directory, which may not exist yet on a fresh install.
        if (!parent.exists()){
            parent.mkdirs();
        }
        try {
            // The output file is created before the asset is opened, so a missing asset leaves an
            // empty file, which the catch deletes. A 3000-byte asset is copied as 1024, 1024 and
            // 952 bytes.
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
            // Errors are printed and the partial file is deleted, so the next start copies again;
            // opening the missing file then fails on this start.
            e.printStackTrace();
            dbFile.delete();
        } finally {
            // The streams are closed one by one with close errors ignored, so both get a close
            // attempt.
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
     * The application context keeps the instance from holding an Activity; later calls return the
     * first instance whatever context they pass.
     */
    public static DBPartnerCategoryManager getSharedInstance(Context context) {
        if (instance == null) {
            instance = new DBPartnerCategoryManager(context.getApplicationContext());
        }
        return instance;
    }

    public void savePartnerCategory(DBPartnerCategory category) {
        // insert returns -1 for a rejected row without throwing, and that result is not checked.
        db.insert("partner_category", null, category.getContentValusWithoutAutoId());
    }

    public void savePartnerCategorys(List<DBPartnerCategory> categories) {
        LogUtil.i(TAG, "savePartnerCategorys");
        // All inserts commit together; without setTransactionSuccessful, endTransaction would roll
        // the batch back.
        db.beginTransaction();
        for (DBPartnerCategory category :
                categories) {
            savePartnerCategory(category);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Empties the table but leaves the download time as it is; checkData then finds no top-level
     * rows and downloads again.
     */
    public void clearPartnerCategories() {
        db.delete("partner_category", null, null);
    }

    public List<DBPartnerCategory> getAllBigCategories() {
        List<DBPartnerCategory> categories = new ArrayList<DBPartnerCategory>();
        LogUtil.i(TAG, "getAllBigCategories");
        // parent_id 0 marks the top level; on an empty cursor isAfterLast is already true, so an
        // empty table gives an empty list.
        Cursor c = db.query("partner_category", null, "parent_id = ?", new String[]{"0"}, null, null, "order_number asc");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            categories.add(new DBPartnerCategory(c));
            c.moveToNext();
        }
        c.close();
        return categories;
    }

    public List<DBPartnerCategory> getSubCategoriesWithParentId(int parentId) {
        List<DBPartnerCategory> categories = new ArrayList<DBPartnerCategory>();
        // 0 is the top-level marker, so asking for its children would return the big categories
        // themselves; an empty list is returned instead.
        if (parentId == 0) {
            return categories;
        }

        Cursor c = db.query("partner_category", null, "parent_id = ?", new String[]{String.valueOf(parentId)}, null, null, "order_number asc");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            categories.add(new DBPartnerCategory(c));
            c.moveToNext();
        }
        c.close();
        return categories;
    }

    public List<DBPartnerCategory> getAllCategories() {
        List<DBPartnerCategory> categories = new ArrayList<DBPartnerCategory>();
        Cursor c = db.query("partner_category", null, null, null, null, null, "order_number asc");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            categories.add(new DBPartnerCategory(c));
            c.moveToNext();
        }
        c.close();
        return categories;
    }

    public DBPartnerCategory getCategoriesWithId(int id) {
        DBPartnerCategory categoriy = null;
        // Returns the first match by order_number, or null when no row has that id.
        Cursor c = db.query("partner_category", null, "id = ?", new String[]{String.valueOf(id)}, null, null, "order_number asc");
        if (c.moveToFirst()) {
            categoriy = new DBPartnerCategory(c);
        }
        c.close();
        return categoriy;
    }

    /**
     * 检查本地数据，如果有数据，则使用本地数据，同时对数据有效期进行检测，超过3天会自动从服务器更新
     * 如果本地在启动时无数据，则会先加载本地的资源文件内的数据，然后再去服务器更新
     * @return 返回的是本地数据是否可用，无数据时返回false
     */
    public boolean checkData(Context c) {
        LogUtil.d(TAG, "checkData");
        List<DBPartnerCategory> bigCategories = getAllBigCategories();
        // Only top-level rows are checked, so a table holding just subcategories still counts as
        // empty and triggers a download; the result reflects the table before any reply arrives.
        if (bigCategories.size() == 0) {
            LogUtil.d(TAG, "category no data will download");
            downloadData(c, null);
            return false;
        } else {
            long last = getDownloadTime(c);
            // The threshold is 3 × 24 × 3600 × 1000 = 259,200,000 ms, within int range; with no
            // stored time (0) the difference always exceeds it.
            if (System.currentTimeMillis() - last > 3 * 24 * 3600 * 1000) {
                LogUtil.d(TAG, "category has data but expired,will download new");
                downloadData(c, null);
            } else {
                LogUtil.d(TAG, "category has data and not expired");
            }
            return true;
        }
    }


    /**
     * Called only after a reply has been parsed as successful and stored; failures never call it.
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
        // No city code is sent or checked here, so any successful reply is stored whatever city is
        // selected.
        Bundle params = new Bundle();
        params.putString("imei", Constants.imei);
        params.putString("msisdn", Constants.userMobile);
        ResponseClient.post("getcategorylist", params, false, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                LogUtil.d(TAG, "onSuccess:" + response);
                PartnerCategoryManager.Result result = new PartnerCategoryManager().parseJson(response);
                if (result != null && result.isSucceed()) {
                    //数据有效时
                    setDownloadTime(c, System.currentTimeMillis());
                    // The time is recorded before the table is emptied and refilled in one
                    // transaction, and the listener is told last.
                    clearPartnerCategories();
                    savePartnerCategorys(result.getCategoryList());
                    if (listener != null) listener.onDataDownloaded();
                }
            }

            // Both failure overloads only log; the table and the time stay as they were, so the
            // next checkData retries.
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
        // commit writes synchronously, so the time is saved before the table is replaced.
        preferences.edit().putLong(PREF_DOWNLOAD_TIME, time).commit();
    }

}
