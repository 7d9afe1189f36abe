/*
 * Parses a region response holding two independent arrays, districtinfo into DBDistrict records
 * and bizzoneinfo into DBBusinessZone records, into one Result. Both lists are allocated before
 * the status check, so a built Result has lists that are empty on failure. parseJson returns null
 * instead of throwing when any exception occurs.
 */
package com.evdazo.emz.manager;

import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.DBDistrict;
import com.evdazo.emz.modle.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区管理器
 */
public class BusinessZoneManager {
	public Result parseJson(JSONObject jObj) {
		Result result = null;
		try {
			result = new Result(jObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class Result extends ResponseStatus {
		private List<DBDistrict> districtList;
		private List<DBBusinessZone> businessZoneList;

		public Result(JSONObject jObj) throws JSONException {
			super(jObj);
			this.districtList = new ArrayList<DBDistrict>();
			this.businessZoneList = new ArrayList<DBBusinessZone>();
			if (isSucceed()) {
				// The arrays are optional and read separately: a missing districtinfo still lets
				// bizzoneinfo be parsed, and the other way round.
				if (!jObj.isNull("districtinfo")) {
					JSONArray jArr = jObj.getJSONArray("districtinfo");
					// len is read once; a non-object element makes getJSONObject throw, dropping
					// the whole Result, not just that entry.
					for (int i = 0, len = jArr.length(); i < len; i++) {
						districtList.add(new DBDistrict(jArr.getJSONObject(i)));
					}
				}
				if (!jObj.isNull("bizzoneinfo")) {
					JSONArray jArr = jObj.getJSONArray("bizzoneinfo");
					for (int i = 0, len = jArr.length(); i < len; i++) {
						businessZoneList.add(new DBBusinessZone(jArr
								.getJSONObject(i)));
					}
				}
			}
		}

		public List<DBDistrict> getDistrictList() {
			return districtList;
		}

		public void setDistrictList(List<DBDistrict> districtList) {
			this.districtList = districtList;
		}

		public List<DBBusinessZone> getBusinessZoneList() {
			return businessZoneList;
		}

		public void setBusinessZoneList(List<DBBusinessZone> businessZoneList) {
			this.businessZoneList = businessZoneList;
		}
	}
}
