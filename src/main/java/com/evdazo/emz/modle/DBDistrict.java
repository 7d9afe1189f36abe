/*
 * Moves a district between server JSON and the district table. The JSON constructor reads a server
 * object. getContentValuesWithOutAutoId turns the object into values for inserting a row. The
 * Cursor constructor reads such a row back. Both directions use the same column constants, so
 * renaming one column affects writing and reading alike.
 */
package com.evdazo.emz.modle;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * District (大区) as stored in the district table. Built from server JSON (getdistrictlist
 * districtinfo) or from a database row, like DBBusinessZone.
 */
public class DBDistrict {

    public static final String TABLE_NAME = "district";
    // Columns
    public static final String COLUMN_CODE = "code"; // String
    public static final String COLUMN_NAME = "name"; // String
    public static final String COLUMN_PARENT_ID = "parent_id"; // String, city code
    public static final String COLUMN_SORT_NUMBER = "sort_number"; // int

    private String code;
    private String name;
    private String parentId;
    private int sortNumber;

    public DBDistrict(JSONObject jObj) throws JSONException {
        // code and name use getString, so a missing key throws JSONException and the whole object
        // is rejected. parentid and sortnum fall back to an empty string and 0.
        code = jObj.getString("code");
        name = jObj.getString("name");
        parentId = jObj.optString("parentid");
        sortNumber = jObj.optInt("sortnum");
    }

    public DBDistrict(Cursor cursor) {
        code = cursor.getString(cursor.getColumnIndex(COLUMN_CODE));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        parentId = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_ID));
        sortNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_SORT_NUMBER));
    }

    /**
     * Holds only the four columns above, so any automatically generated row id is left for the
     * database to assign.
     */
    public ContentValues getContentValuesWithOutAutoId() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CODE, code);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PARENT_ID, parentId);
        values.put(COLUMN_SORT_NUMBER, sortNumber);
        return values;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
