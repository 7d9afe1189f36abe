/*
 * Holds the user's balance split into gold, silver and copper counts, plus the total. All four
 * read as 0 when missing. The split is taken from the server as given and is never computed from
 * wealth here.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的财富 (getcustomerwealth)：余额(元) 分为金币(元)、银币(角)、铜币(分)
 */
public class MyWealthBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int goldAmount;
	private int silverAmount;
	private int copperAmount;
	private double wealth;

	public MyWealthBean(JSONObject jObj) throws JSONException {
		goldAmount = jObj.optInt("goldamount");
		silverAmount = jObj.optInt("silveramount");
		copperAmount = jObj.optInt("copperamount");
		wealth = jObj.optDouble("wealth", 0);
	}

	public int getGoldAmount() {
		return goldAmount;
	}

	public int getSilverAmount() {
		return silverAmount;
	}

	public int getCopperAmount() {
		return copperAmount;
	}

	public double getWealth() {
		return wealth;
	}
}
