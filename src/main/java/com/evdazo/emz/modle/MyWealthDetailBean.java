/*
 * Parses one balance change: its signed amount, its description and the time it was added.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富明细 (getcustomerwealthdetail) 的一行；amount 为负表示支出
 */
public class MyWealthDetailBean {

	private double amount;
	private String description;
	private Date addTime;

	public MyWealthDetailBean(JSONObject jObj) throws JSONException {
		amount = jObj.optDouble("amount", 0);
		description = jObj.optString("description");
		// addTime stays null when the key is missing or JSON null. A missing amount reads as 0.0.
		if (!jObj.isNull("addtime")) {
			addTime = TimeUtil.getDateFromDateString(jObj.getString("addtime"));
		}
	}

	public double getAmount() {
		return amount;
	}

	public String getDescription() {
		return description;
	}

	public Date getAddTime() {
		return addTime;
	}
}
