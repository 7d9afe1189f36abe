/*
 * Moves a partner category between server JSON, ContentValues for inserting a row, and a stored
 * row. The JSON constructor parses the server object, and getContentValusWithoutAutoId produces
 * the insert values. The Cursor constructor rebuilds the object from a stored row using the same
 * column constants, so the same four fields survive the round trip.
 */
package com.evdazo.emz.modle;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Partner category as stored in the partner_category table. Built from server JSON
 * (getcategorylist, same keys as CatagoryAll) or from a database row. parent_id 0 marks a
 * top-level category.
 */
public class DBPartnerCategory {

    public static final String TABLE_NAME = "partner_category";
    // Columns
    public static final String COLUMN_ID = "id"; // int
    public static final String COLUMN_PARENT_ID = "parent_id"; // int
    public static final String COLUMN_ORDER_NUMBER = "order_number"; // int
    public static final String COLUMN_NAME = "name"; // String

    private int id;
    private int parentId;
    private int orderNumber;
    private String name;

    public DBPartnerCategory(JSONObject jObj) throws JSONException {
        // id, parentid and name are required: a missing key or non-numeric id throws
        // JSONException. Only ordernum defaults, to 0.
        id = jObj.getInt("id");
        parentId = jObj.getInt("parentid");
        orderNumber = jObj.optInt("ordernum");
        name = jObj.getString("name");
    }

    public DBPartnerCategory(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        parentId = cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID));
        orderNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER_NUMBER));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
    }

    /**
     * The id column is filled with the server's id, not left for the database to generate, so the
     * same category keeps the same id in the table.
     */
    public ContentValues getContentValusWithoutAutoId() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_PARENT_ID, parentId);
        values.put(COLUMN_ORDER_NUMBER, orderNumber);
        values.put(COLUMN_NAME, name);
        return values;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
