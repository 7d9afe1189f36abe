/*
 * Answers province and city lookups from a SQLite database built in memory from the two arrays
 * below. getSharedInstance builds that database once per process, and every later query reads the
 * same two tables. The list lookups return an empty list when nothing matches. The single-row
 * lookups return null when the code is unknown. Each lookup wraps rows in DBProvinceBean or
 * DBCityBean and closes its cursor before returning.
 */
package com.evdazo.emz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.emz.modle.DBCityBean;
import com.evdazo.emz.modle.DBProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and cities for the profile's area choice. The data ships in the app (the arrays
 * below) and is loaded into an in-memory database on first use.
 */
public class DBAreaManager {

	/**
	 * Created lazily under the class lock in getSharedInstance and then kept for the life of the
	 * process.
	 */
	private static DBAreaManager instance = null;

	/** Province code and name; a city code is its province code plus three digits. */
	private static final String[][] PROVINCES = {
			{ "00101", "北京市" }, { "00102", "上海市" }, { "00113", "福建省" },
			{ "00119", "广东省" }, { "00122", "海南省" }, { "00111", "浙江省" } };

	/** Cities per province, in the order of PROVINCES. */
	private static final String[][] CITIES = {
			{ "北京市" },
			{ "上海市" },
			{ "福州市", "厦门市", "泉州市" },
			{ "广州市", "深圳市", "湛江市", "珠海市" },
			{ "海口市", "三亚市", "三沙市", "儋州市", "五指山市", "琼海市", "文昌市", "万宁市",
					"东方市", "定安县", "屯昌县", "澄迈县", "临高县" },
			{ "杭州市", "宁波市", "温州市" } };

	/**
	 * Holds the province and city tables. This class never closes it.
	 */
	private SQLiteDatabase db;

	private DBAreaManager() {
		// Passing null to SQLiteDatabase.create gives a database held only in memory, so the
		// tables are rebuilt from the arrays each time the process starts.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + DBProvinceBean.TABLE_NAME + " ("
				+ DBProvinceBean.COLUMN_PROVINCE_CODE + " TEXT PRIMARY KEY, "
				+ DBProvinceBean.COLUMN_PROVINCE_NAME + " TEXT)");
		db.execSQL("CREATE TABLE " + DBCityBean.TABLE_NAME + " ("
				+ DBCityBean.COLUMN_CITY_CODE + " TEXT PRIMARY KEY, "
				+ DBCityBean.COLUMN_CITY_NAME + " TEXT, "
				+ DBCityBean.COLUMN_PROVINCE_CODE + " TEXT)");
		// CITIES must have exactly one row per PROVINCES entry, in the same order. With fewer
		// rows, CITIES[p] throws ArrayIndexOutOfBoundsException here.
		for (int p = 0; p < PROVINCES.length; p++) {
			db.execSQL("INSERT INTO " + DBProvinceBean.TABLE_NAME + " VALUES (?, ?)",
					PROVINCES[p]);
			for (int c = 0; c < CITIES[p].length; c++) {
				// Appends a zero-padded three-digit index to the province code. Example: 1001 + c
				// gives "1001", "1002", … and substring(1) drops the leading 1, so the second city
				// under "00113" gets "00113002". The padding holds for up to 999 cities per
				// province.
				String cityCode = PROVINCES[p][0] + String.valueOf(1001 + c).substring(1);
				db.execSQL("INSERT INTO " + DBCityBean.TABLE_NAME + " VALUES (?, ?, ?)",
						new Object[] { cityCode, CITIES[p][c], PROVINCES[p][0] });
			}
		}
	}

	/**
	 * synchronized so two threads calling at the same moment cannot each build a database. The
	 * context argument is not used.
	 */
	public static synchronized DBAreaManager getSharedInstance(Context context) {
		if (instance == null) {
			instance = new DBAreaManager();
		}
		return instance;
	}

	/** A null code (a user who chose no area) matches no row. */
	private static String[] args(String code) {
		return new String[] { String.valueOf(code) };
	}

	/**
	 * Rows come back sorted by code as text, so "00101" comes before "00111", which comes before
	 * "00113".
	 */
	public List<DBProvinceBean> getAllProvincesOfChina() {
		List<DBProvinceBean> list = new ArrayList<DBProvinceBean>();
		Cursor cursor = db.query(DBProvinceBean.TABLE_NAME, null, null, null, null, null,
				DBProvinceBean.COLUMN_PROVINCE_CODE);
		while (cursor.moveToNext()) {
			list.add(new DBProvinceBean(cursor));
		}
		cursor.close();
		return list;
	}

	public DBProvinceBean getProvinceWithProvinceCode(String provinceCode) {
		DBProvinceBean bean = null;
		Cursor cursor = db.query(DBProvinceBean.TABLE_NAME, null,
				DBProvinceBean.COLUMN_PROVINCE_CODE + " = ?", args(provinceCode),
				null, null, null);
		// The province code is the primary key, so at most one row can match.
		if (cursor.moveToFirst()) {
			bean = new DBProvinceBean(cursor);
		}
		cursor.close();
		return bean;
	}

	public List<DBCityBean> getCitiesWithProvinceCode(String provinceCode) {
		List<DBCityBean> list = new ArrayList<DBCityBean>();
		Cursor cursor = db.query(DBCityBean.TABLE_NAME, null,
				DBCityBean.COLUMN_PROVINCE_CODE + " = ?", args(provinceCode), null,
				null, DBCityBean.COLUMN_CITY_CODE);
		while (cursor.moveToNext()) {
			list.add(new DBCityBean(cursor));
		}
		cursor.close();
		return list;
	}

	public DBCityBean getCityWithCityCode(String cityCode) {
		DBCityBean bean = null;
		Cursor cursor = db.query(DBCityBean.TABLE_NAME, null,
				DBCityBean.COLUMN_CITY_CODE + " = ?", args(cityCode), null, null,
				null);
		// An unknown code leaves bean null, and null is returned.
		if (cursor.moveToFirst()) {
			bean = new DBCityBean(cursor);
		}
		cursor.close();
		return bean;
	}
}
