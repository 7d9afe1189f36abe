/*
 * Reads a point-paid order response through ResponseStatus and keeps the integral order id as
 * text.
 */
package com.evdazo.emz.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderUsePointBean extends ResponseStatus {
	
	private String orderPointId;
	
	public CreateOrderUsePointBean(JSONObject jsonObj)throws JSONException {
		super(jsonObj);
		// Both conditions must hold; on failure, or when integralorderid is missing or null, the
		// id stays null.
		if(isSucceed() && !jsonObj.isNull("integralorderid")){
			this.orderPointId = jsonObj.getString("integralorderid");
		}
	}

	public String getOrderPointId() {
		return orderPointId;
	}

	public void setOrderPointId(String orderPointId) {
		this.orderPointId = orderPointId;
	}

	@Override
	public String toString() {
		return "CreateOrderUsePointBean [orderPointId=" + orderPointId + "]";
	}
	

}
