/*
 * Maps one row of the city table to its code and name. DBAreaManager creates the table from the
 * same column constants, so renaming one changes both the schema and this read.
 */
package com.evdazo.emz.modle;

import android.database.Cursor;

/**
 * City row of the area database (read by DBAreaManager).
 */
public class DBCityBean {

    public static final String TABLE_NAME = "city";
    // Columns
    public static final String COLUMN_CITY_CODE = "city_code"; // String
    public static final String COLUMN_CITY_NAME = "city_name"; // String
    public static final String COLUMN_PROVINCE_CODE = "province_code"; // String

    private String cityCode;
    private String cityName;

    /**
     * Reads only the cursor's current row, which must include both columns. The province code
     * column is not read into the bean.
     */
    public DBCityBean(Cursor cursor) {
        cityCode = cursor.getString(cursor.getColumnIndex(COLUMN_CITY_CODE));
        cityName = cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME));
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }
}
