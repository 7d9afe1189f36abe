/*
 * Parses one message row from JSON into sender, title, content, time and status. The content is
 * the only field that can change after parsing, through setMsgContent.
 */
package com.evdazo.emz.modle;

import com.evdazo.emz.util.TimeUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信/爆料 (cogetmessagelist) 的一行
 */
public class MyMessageListBean {

	private String msgId;
	private int msgtype; // 1 回复 2 系统 4 私信 8 爆料
	private String customerId; // 发信人
	private String nickName;
	private String iconUrl;
	private String msgTitle;
	private String msgContent;
	private Date addTime;
	private int status; // 1 有效 2 已删除 3 采纳 4 已拒绝

	public MyMessageListBean(JSONObject jObj) throws JSONException {
		msgId = jObj.optString("msgid");
		msgtype = jObj.optInt("msgtype");
		customerId = jObj.optString("customerid");
		nickName = jObj.optString("nickname");
		// Unlike the other strings, iconUrl stays null when the key is missing or JSON null, so
		// callers can tell a message with no icon from one with an empty value.
		if (!jObj.isNull("iconurl")) {
			iconUrl = jObj.getString("iconurl");
		}
		msgTitle = jObj.optString("title");
		msgContent = jObj.optString("content");
		if (!jObj.isNull("addtime")) {
			addTime = TimeUtil.getDateFromDateString(jObj.getString("addtime"));
		}
		// A missing status defaults to 1 rather than 0, so such a message counts as valid.
		status = jObj.optInt("status", 1);
	}

	public String getMsgId() {
		return msgId;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public Date getAddTime() {
		return addTime;
	}

	public int getStatus() {
		return status;
	}
}
