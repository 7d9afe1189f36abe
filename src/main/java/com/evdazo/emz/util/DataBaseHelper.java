/*
 * Wraps SQLite for one table, msg. With _IS_SAVE_SDCARD set, getWritableDatabase opens the file
 * itself, in external storage when mounted or the app files dir otherwise, creates or versions it
 * on first open, and caches the connection in mDatabase; reads reuse that connection. Each write
 * helper takes the static dbLock and opens lazily. Select helpers return cursors sorted by _id
 * descending, or null on a RuntimeException, and the caller closes them. close drops the cached
 * connection so the next call reopens it.
 */
package com.evdazo.emz.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "f3v22.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Static, so writes are serialized across every helper instance in the process. new String
	 * gives a distinct object rather than the interned literal, so other code locking on "lock"
	 * does not share it.
	 */
	public static Object dbLock = new String("lock");
	private static final String PRIMARY_ID = "_id";
	/**
	 * Not reassigned in this class, so the self-managed file path is the branch taken.
	 */
	private static boolean _IS_SAVE_SDCARD = true;
	private SQLiteDatabase mDatabase;

	private Context context;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// In this mode, reads share the single writable connection. dbLock is taken before the
		// instance lock, in the order the write methods take them.
		if (_IS_SAVE_SDCARD) {
			synchronized (DataBaseHelper.dbLock) {
				return getWritableDatabase();
			}
		} else {
			return super.getReadableDatabase();
		}
	}

	// encapsule a mSQLiteDB
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (_IS_SAVE_SDCARD) {
			try {
				if (mDatabase != null) {
					return mDatabase;
				}
				// Marks a file created in this call, so onCreate runs only for a new file while an
				// existing one goes through the version check.
				boolean need_construct = false;
				File dir = getAbsoluteFileDir();
				File file = new File(dir.getPath() + "/" + DATABASE_NAME);
				synchronized (DataBaseHelper.dbLock) {
					if (!dir.exists()) {
						dir.mkdirs();
					}

					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (Exception e) {
							LogUtil.ex(e);
							e.printStackTrace();
						}
						need_construct = true;
					}
					try {
						// Opening the file directly bypasses SQLiteOpenHelper's own create/upgrade
						// dispatch, which is why the steps below run onCreate or onUpgrade by
						// hand.
						mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
						if (mDatabase != null) {
							if (need_construct) {
								// Stores the version before creating tables, so later opens take
								// the version check instead of treating the file as new.
								mDatabase.setVersion(DATABASE_VERSION);
								onCreate(mDatabase);
							} else if (mDatabase.getVersion() < DATABASE_VERSION) {
								onUpgrade(mDatabase, mDatabase.getVersion(), DATABASE_VERSION);
							}
						}
					} catch (Exception e) {
						// If opening throws, mDatabase stays null and callers receive null.
						LogUtil.ex(e);
					}
				}
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		} else {
			mDatabase = super.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * _id is the rowid alias and msg_id is UNIQUE, so a second row with the same msg_id fails on
	 * insert but displaces the old row on replace.
	 */
	public void onCreate(SQLiteDatabase db) {
		String msg="msg";
		db.execSQL("CREATE TABLE " +msg+ " ("+ PRIMARY_ID+ " INTEGER PRIMARY KEY,"
				+"msg_id INTEGER UNIQUE, "
				+"msg_name TEXT "
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejected the row or an exception was caught.
	 * mDatabase may be null before first use or after close, hence the lazy open.
	 */
	public long insert(String m_table, ContentValues cv) {
		long row = -1;
		synchronized (DataBaseHelper.dbLock) {
			try {
				if (mDatabase == null) {
					mDatabase = getWritableDatabase();
				}
				row = mDatabase.insert(m_table, null, cv);
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
		return row;
	}

	/**
	 * With the UNIQUE msg_id, a clash removes the existing row and inserts the new one rather than
	 * failing.
	 */
	public long replace(String m_table, ContentValues cv) {
		long row = -1;
		synchronized (DataBaseHelper.dbLock) {
			try {
				if (mDatabase == null) {
					mDatabase = getWritableDatabase();
				}
				row = mDatabase.replace(m_table, null, cv);
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
		return row;
	}

	/**
	 * Matches on _id, not msg_id.
	 */
	public void delete(String m_table, int id) {
		synchronized (DataBaseHelper.dbLock) {
			try {
				if (mDatabase == null) {
					mDatabase = getWritableDatabase();
				}
				String where = PRIMARY_ID + " = ?";
				String[] where_value = { Integer.toString(id) };
				mDatabase.delete(m_table, where, where_value);
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
	}

	/**
	 * Returns -1 only when an exception was caught.
	 */
	public int deleteAll(String m_table) {
		int result = -1;
		synchronized (DataBaseHelper.dbLock) {
			try {
				if (mDatabase == null) {
					mDatabase = getWritableDatabase();
				}
				result = mDatabase.delete(m_table, null, null);
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
		return result;
	}

	public void updateItem(final String m_table, final String where,
			final String[] where_value, final ContentValues cv) {
		synchronized (DataBaseHelper.dbLock) {
			try {
				if (mDatabase == null) {
					mDatabase = getWritableDatabase();
				}
				mDatabase.update(m_table, cv, where, where_value);
			} catch (Exception e) {
				LogUtil.ex(e);
			}
		}
	}

	/**
	 * Unlike the other selects, leaves the cursor before the first row and lets exceptions
	 * propagate.
	 */
	public Cursor select(String m_table) {
		SQLiteDatabase db;
		db = getReadableDatabase();
		return db.query(m_table, null, null, null, null, null, PRIMARY_ID + " DESC");
	}

	public Cursor selectByColumnName(String m_table, String columnName, String value) {
		try {
			SQLiteDatabase db;
			db = getReadableDatabase();
			Cursor cursor = db.query(m_table, null, columnName + "=?",
					new String[] { value }, null, null, PRIMARY_ID + " DESC");
			if (cursor != null) {
				// An empty result still returns a cursor; moveToFirst simply returns false, so
				// callers check getCount or the move.
				cursor.moveToFirst();
			} else {
				return null;
			}
			return cursor;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Cursor selectByConditions(String tableName, String where, String[] where_value) {
		try {
			SQLiteDatabase db;
			db = getReadableDatabase();
			Cursor cursor = db.query(tableName, null, where, where_value, null, null, PRIMARY_ID
					+ " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			return cursor;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Cursor selectByConditions(String tableName, String[] col, String where,
			String[] where_value) {
		try {
			SQLiteDatabase db;
			db = getReadableDatabase();
			Cursor cursor = db.query(tableName, col, where, where_value, null, null, PRIMARY_ID
					+ " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			return cursor;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Cursor selectByConditionsAndOrder(String tableName, String where, String[] where_value, String order) {
		try {
			SQLiteDatabase db;
			db = getReadableDatabase();
			// append _id as secondary sort unless the order already uses it
			String id_order = (order == null || !order.contains(PRIMARY_ID))?",_id DESC":"";
			// Example: order "msg_name ASC" becomes "msg_name ASC,_id DESC", so rows with equal
			// names come newest first.
			Cursor cursor = db.query(tableName, null, where, where_value, null, null, order+id_order);
			if (cursor != null) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			return cursor;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * _id is the primary key, so the cursor has at most one row.
	 */
	public Cursor selectById(String tableName,int id) {
		try {
			SQLiteDatabase db;
			db = getReadableDatabase();
			Cursor cursor = db.query(tableName, null, PRIMARY_ID+"=?",
					new String[]{Integer.toString(id)}, null, null, PRIMARY_ID
					+ " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			return cursor;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Closes the self-opened connection as well as any the superclass opened. The next use opens
	 * a new one.
	 */
	public synchronized void close() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
		super.close();
	}

	/**
	 * The location depends on the mount state when first opened, so a later run with storage
	 * unmounted opens a different, separate database file.
	 */
	private File getAbsoluteFileDir() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? new File(
				StringUtil._RootStorePath)
				:
				context.getFilesDir();

	}

}
