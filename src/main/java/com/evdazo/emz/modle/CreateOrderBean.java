/*
 * Reads a create-order response and takes the order id from orderid only when the inherited status
 * check passes.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderBean extends ResponseStatus{
	
	private String orderId ;

	public CreateOrderBean(JSONObject jObj)throws JSONException {
		super(jObj);
		// Otherwise orderId stays null.
		if(isSucceed()){
			this.orderId = jObj.getString("orderid");
		}
	
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	
	
}
