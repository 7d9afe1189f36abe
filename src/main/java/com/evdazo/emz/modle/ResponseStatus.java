package com.evdazo.emz.modle;

import org.json.JSONObject;

/**
 * Represents the status of the response with a result code and a notice string.
 */
public class ResponseStatus{
	

	
	protected String result;
	
	
	protected String notice;


	public ResponseStatus(JSONObject jObj) {
		this.setValueFromJson(jObj);
	}
	
	public void setValueFromJson(JSONObject jObj){
		result = jObj.optString("result");
		notice = jObj.optString("notice");
	}
	

	public boolean isSucceed() {
		// Only the exact string "1" counts as success. A missing result gives an empty string and
		// therefore false.
		return "1".equals(result);
	}


	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}


	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}


	

}
