/*
 * Serializable value for a business zone read from JSON, holding its Baidu coordinates, radius,
 * parent id, name, sort number and code, each with a getter and setter. The JSON constructor reads
 * the same keys as the JSON constructor of DBBusinessZone. The fixed serialVersionUID keeps
 * serialized copies readable while the field layout stays compatible.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bizzoneinfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private double bLongitude;
    private double bLatitude;
    private String parentId;
    private double radius;
    private String bName;
    private int bSortNum;
    private String bCode;

    public Bizzoneinfo() {

    }

    /**
     * Every key is required, because getDouble, getString and getInt throw JSONException when a
     * key is absent, so one missing field rejects the whole zone. Keys are case-sensitive and
     * mixed here, with BaiduLongitude beside parentid, and they must match exactly.
     */
    public Bizzoneinfo(JSONObject jsonObject) throws JSONException {
        super();
        this.bLongitude = jsonObject.getDouble("BaiduLongitude");
        this.bLatitude = jsonObject.getDouble("BaiduLatitude");
        this.parentId = jsonObject.getString("parentid");
        this.radius = jsonObject.getDouble("Radius");
        this.bName = jsonObject.getString("name");
        this.bSortNum = jsonObject.getInt("sortnum");
        this.bCode = jsonObject.getString("code");
    }

    public double getbLongitude() {
        return bLongitude;
    }

    public void setbLongitude(double bLongitude) {
        this.bLongitude = bLongitude;
    }

    public double getbLatitude() {
        return bLatitude;
    }

    public void setbLatitude(double bLatitude) {
        this.bLatitude = bLatitude;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public int getbSortNum() {
        return bSortNum;
    }

    public void setbSortNum(int bSortNum) {
        this.bSortNum = bSortNum;
    }

    /**
     * Static, so it reports the class constant without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getbCode() {
        return bCode;
    }

    public void setbCode(String bCode) {
        this.bCode = bCode;
    }

    @Override
    public String toString() {
        return "Bizzoneinfo [bLongitude=" + bLongitude + ", bLatitude=" + bLatitude + ", parentId=" + parentId + ", radius=" + radius + ", bName=" + bName + ", bSortNum=" + bSortNum + ", bCode=" + bCode + "]";
    }

    

}
