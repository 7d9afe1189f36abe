/*
 * Parses the response body as a JSON object and routes it by status code and by the envelope's
 * result field into onSuccess or one of two onFailure overloads. The status-aware onSuccess passes
 * to the single-argument one by default. Network errors and bodies that are not a JSON object
 * reach the String overload; a JSON object that is not a success reaches the JSONObject overload.
 */
package com.evdazo.emz.async_http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 应答为 JSON 对象的回调。路由规则：
 * <ul>
 * <li>HTTP 2xx 且 result 为 "1"：onSuccess(statusCode, json)，默认转给 onSuccess(json)；</li>
 * <li>应答是 JSON 对象但 result 不是 "1"（业务失败），或 HTTP 非 2xx 而正文是 JSON 对象：
 * onFailure(Exception(notice), json)。json 一定非空——多数调用方直接读 errorResponse 的 notice；</li>
 * <li>网络错误、正文不是 JSON 对象：onFailure(Throwable, String)，内容为正文或错误说明，从不为 null。</li>
 * </ul>
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	@Override
	void handleResponse(int statusCode, String body, Throwable error) {
		if (error != null) {
			onFailure(error, body);
			return;
		}
		JSONObject json;
		try {
			// A null body is parsed as empty text, which throws JSONException and goes to the
			// string failure path.
			Object value = new JSONTokener(body == null ? "" : body).nextValue();
			if (!(value instanceof JSONObject)) {
				throw new JSONException("not a JSON object: " + body);
			}
			json = (JSONObject) value;
		} catch (JSONException e) {
			// For a 2xx reply the parse error is reported; otherwise the HTTP status is reported,
			// with the raw body as the content.
			onFailure(statusCode / 100 == 2 ? e : new Exception("HTTP " + statusCode), body);
			return;
		}
		if (statusCode / 100 == 2 && isSucceed(json)) {
			onSuccess(statusCode, json);
		} else {
			// For example, 200 with {"result":"0","notice":"x"} gives Exception("x"), and 500 with
			// a JSON body that has no notice gives Exception("HTTP 500").
			onFailure(new Exception(json.optString("notice", "HTTP " + statusCode)), json);
		}
	}

	/** 应答信封中的 result 为 "1"（字符串或数字）即成功 */
	public static boolean isSucceed(JSONObject json) {
		// optString turns a numeric 1 into "1", so either form counts as success, and a missing
		// field does not.
		return "1".equals(json.optString("result"));
	}
}
