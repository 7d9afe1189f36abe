/*
 * Maps one row of the province table to its code and name. DBAreaManager creates the table from
 * these same constants and builds one bean per cursor row.
 */
package com.evdazo.emz.modle;

import android.database.Cursor;

/**
 * Province row of the area database (read by DBAreaManager).
 */
public class DBProvinceBean {

    public static final String TABLE_NAME = "province";
    // Columns
    public static final String COLUMN_PROVINCE_CODE = "province_code"; // String
    public static final String COLUMN_PROVINCE_NAME = "province_name"; // String

    private String provinceCode;
    private String provinceName;

    /**
     * Reads only the cursor's current row. Moving and closing the cursor are left to the caller.
     */
    public DBProvinceBean(Cursor cursor) {
        provinceCode = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE_CODE));
        provinceName = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE_NAME));
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
