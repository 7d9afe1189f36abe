/*
 * Moves a business zone between three forms: a JSON object, a database row read through a Cursor,
 * and ContentValues for writing a row. The public constants name the table and its eight columns.
 * The Cursor constructor and getContentValuesWithOutAutoId both use these constants, so renaming
 * one changes both reading and writing. The JSON constructor reads the same keys as Bizzoneinfo
 * but never sets autoId.
 */
package com.evdazo.emz.modle;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class DBBusinessZone {

    public static final String TABLE_NAME = "business_zone";
    // Columns
    public static final String COLUMN_AUTO_ID = "auto_id"; // int
    public static final String COLUMN_CODE = "code"; // String
    public static final String COLUMN_NAME = "name"; // String
    public static final String COLUMN_PARENT_ID = "parent_id"; // String
    public static final String COLUMN_SORT_NUMBER = "sort_number"; // int
    public static final String COLUMN_BAIDU_LONGITUDE = "baidu_longitude";// double
    public static final String COLUMN_BAIDU_LATITUDE = "baidu_latitude";// double
    public static final String COLUMN_RADIUS = "radius";// double

    /**
     * Filled only by the Cursor constructor or by setAutoId, so zones built from JSON keep 0.
     */
    private int autoId;
    private String code;
    private String name;
    private String parentId;
    private int sortNumber;
    private double baiduLongitude;
    private double baiduLatitude;
    private double radius;

    /**
     * Packs every column except auto_id, so a row can be written without supplying it. The numeric
     * fields go in as their int and double values.
     */
    public ContentValues getContentValuesWithOutAutoId() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CODE, code);
        values.put(COLUMN_CODE, code);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PARENT_ID, parentId);
        values.put(COLUMN_SORT_NUMBER, sortNumber);
        values.put(COLUMN_BAIDU_LONGITUDE, baiduLongitude);
        values.put(COLUMN_BAIDU_LATITUDE, baiduLatitude);
        values.put(COLUMN_RADIUS, radius);
        return values;
    }

    /**
     * Initialize using JSONObject: code, name, parentId, sortnum,
     * baiduLongitude, baiduLatitude,radius
     * 
     * @param jObj
     * @throws JSONException
     */
    public DBBusinessZone(JSONObject jObj) throws JSONException {
        // Every key is required and case-sensitive, so a missing one throws JSONException and no
        // zone is built.
        code = jObj.getString("code");
        name = jObj.getString("name");
        parentId = jObj.getString("parentid");
        // sortnum must be readable as an int, and the two coordinate keys and the radius key must
        // be readable as doubles.
        sortNumber = jObj.getInt("sortnum");
        baiduLongitude = jObj.getDouble("BaiduLongitude");
        baiduLatitude = jObj.getDouble("BaiduLatitude");
        radius = jObj.getDouble("Radius");
    }

    /**
     * Using db cursor to init BusinessZone.
     * 
     * @param cursor
     */
    public DBBusinessZone(Cursor cursor) {
        // The cursor must already sit on a row whose projection includes all eight columns. Each
        // index is looked up by name, so the column order in the query doesn't matter.
        autoId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_ID));
        code = cursor.getString(cursor.getColumnIndex(COLUMN_CODE));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        parentId = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_ID));
        sortNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_SORT_NUMBER));
        // Coordinates and radius come back as doubles, matching how getContentValuesWithOutAutoId
        // stores them.
        baiduLongitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_BAIDU_LONGITUDE));
        baiduLatitude = cursor.getDouble(cursor.getColumnIndex(COLUMN_BAIDU_LATITUDE));
        radius = cursor.getDouble(cursor.getColumnIndex(COLUMN_RADIUS));
    }

    @Override
    public String toString() {
        return "DBBusinessZone [autoId=" + autoId + ", code=" + code + ", name=" + name + ", parentId=" + parentId + ", sortNumber=" + sortNumber
                + ", baiduLongitude=" + baiduLongitude + ", baiduLatitude=" + baiduLatitude + ", radius=" + radius + "]";
    }

    /**
     * Reflects the stored row's auto_id only for zones read from a cursor.
     */
    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public double getBaiduLongitude() {
        return baiduLongitude;
    }

    public void setBaiduLongitude(double baiduLongitude) {
        this.baiduLongitude = baiduLongitude;
    }

    public double getBaiduLatitude() {
        return baiduLatitude;
    }

    public void setBaiduLatitude(double baiduLatitude) {
        this.baiduLatitude = baiduLatitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

}
