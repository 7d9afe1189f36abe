/*
 * Serializable comment record filled from JSON by setValue, which the JSON constructor calls and
 * which callers can also run again on an existing instance. It keeps the commenter's id, nickname,
 * content, photo id, time and an overall score stored as a float.
 */
package com.evdazo.emz.modle;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页 点评Comment json 数据处理类
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String customerId;
	private String nickName;
	private String content;
	private String photoId;
	private String addTime;
	private float overAllAssess;

	public CommentBean() {

	}

	public CommentBean(JSONObject jsonObject) throws JSONException {
		setValue(jsonObject);
	}

	/**
	 * customerid and photoid are required and throw JSONException if absent, while the other keys
	 * are optional. Optional fields are written only when their key is present, so calling this
	 * again on a used instance keeps earlier values for any key the new object lacks.
	 */
	public void setValue(JSONObject jsonObject) throws JSONException {
		this.customerId = jsonObject.getString("customerid");

		if (!jsonObject.isNull("nickname")) {
			this.nickName = jsonObject.getString("nickname");
		}
		if (!jsonObject.isNull("content")) {
			this.content = jsonObject.getString("content");
		}
		this.photoId = jsonObject.getString("photoid");
		if (!jsonObject.isNull("addtime")) {
			this.addTime = jsonObject.getString("addtime");
		}

		if (!jsonObject.isNull("overallassess")) {
			// At this point the key is present and not null. An empty string is skipped and leaves
			// the score unchanged, text such as "4.5" becomes 4.5f, and text that isn't numeric
			// throws NumberFormatException rather than JSONException.
			String tempValue = jsonObject.optString("overallassess", "3.5");
			if (!TextUtils.isEmpty(tempValue)) {
				this.overAllAssess = Float.parseFloat(tempValue);
			}
		}

	}

	public float getOverAllAssess() {
		return overAllAssess;
	}

	public void setOverAllAssess(float overAllAssess) {
		this.overAllAssess = overAllAssess;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	@Override
	public String toString() {
		return "CommentBean [customerId=" + customerId + ", nickName="
				+ nickName + ", content=" + content + ", photoId=" + photoId
				+ ", addTime=" + addTime + "]";
	}

}
