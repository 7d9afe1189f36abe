/*
 * Serializable type with no fields and two constructors, one taking a JSONObject; serialVersionUID
 * stays fixed at 1 for serialization.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TravellingDetailBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public TravellingDetailBean() {
		super();
	}
	
	public TravellingDetailBean(JSONObject jsonObject) throws JSONException {
		
	}
	
}
