/*
 * Holds a user's point balance, the time the points were obtained and a mobile-user flag, all read
 * from one JSON object in which every key is optional.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PointUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String point;
	private Date integralTime;
	private int haiNanMobile; //是否为海南移动用户

	public PointUser() {
	}

	/**
	 * A missing or JSON-null integralvalue leaves point null, and a missing ishainanyidongmobile
	 * leaves the flag at 0. A missing getintegraltime is replaced by the time of parsing, so it
	 * cannot be told apart from a fresh timestamp.
	 */
	public PointUser(JSONObject json) throws JSONException {
		if(!json.isNull("integralvalue"))
			this.point = json.getString("integralvalue");

		if(!json.isNull("getintegraltime")) {
			this.integralTime = TimeUtil.getDateFromDateString(json
					.getString("getintegraltime"));
		} else {
			this.integralTime = new Date(System.currentTimeMillis());
		}
		if(!json.isNull("ishainanyidongmobile"))
			this.haiNanMobile = json.getInt("ishainanyidongmobile");
	}

	public int getHaiNanMobile() {
		return haiNanMobile;
	}

	public void setHaiNanMobile(int haiNanMobile) {
		this.haiNanMobile = haiNanMobile;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public Date getIntegralTime() {
		return integralTime;
	}

	public void setIntegralTime(Date integralTime) {
		this.integralTime = integralTime;
	}

	@Override
	public String toString() {
		return "PointUser [point=" + point + ", integralTime=" + integralTime
				+ ", haiNanMobile=" + haiNanMobile + "]";
	}

}
