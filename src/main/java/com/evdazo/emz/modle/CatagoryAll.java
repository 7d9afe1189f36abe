/*
 * Holds one category node read from JSON, with an id, its parent id, an ordering number and a
 * name, plus plain accessors and a toString.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class CatagoryAll {

	private int catagoryId;
	private int catagoryParentId;
	private int orderNum;
	private String catagoryName;
	
	public CatagoryAll() {
		
	}
	/**
	 * All four keys are required, and a missing one throws JSONException. Here parentid is read as
	 * an int, unlike the String parentid in Bizzoneinfo, so a value that isn't numeric fails.
	 */
	public CatagoryAll(JSONObject jsonObject) throws JSONException {
		super();
		this.catagoryId = jsonObject.getInt("id");
		this.catagoryParentId = jsonObject.getInt("parentid");
		this.orderNum = jsonObject.getInt("ordernum");
		this.catagoryName = jsonObject.getString("name");
	}
	
	public int getCatagoryId() {
		return catagoryId;
	}
	public void setCatagoryId(int catagoryId) {
		this.catagoryId = catagoryId;
	}
	public int getCatagoryParentId() {
		return catagoryParentId;
	}
	public void setCatagoryParentId(int catagoryParentId) {
		this.catagoryParentId = catagoryParentId;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public String getCatagoryName() {
		return catagoryName;
	}
	public void setCatagoryName(String catagoryName) {
		this.catagoryName = catagoryName;
	}
	@Override
	public String toString() {
		return "CatagoryAll [catagoryId=" + catagoryId
				+ ", catagoryParentId=" + catagoryParentId + ", orderNum="
				+ orderNum + ", catagoryName=" + catagoryName + "]";
	}
	
}
