// Stand-in for the old Sina weibo SDK (com.weibo.sdk.android.api): posts go to a list a test can read, not to the server.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusesAPI {
	/** Texts posted so far, oldest first. */
	public static final List<String> SENT = new CopyOnWriteArrayList<String>();

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/** Posts a status and answers with it as the server would: {"id":n,"text":content}. */
	public void update(String content, String lat, String lon, RequestListener listener) {
		SENT.add(content);
		try {
			// Answers at once on the calling thread; the SDK posts asynchronously over the
			// network.
			listener.onComplete(new JSONObject().put("id", SENT.size()).put("text", content).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
