// Stand-in for the Tencent weibo SDK (com.tencent.weibo.sdk.android.api): posts go to a list a test can read, not to the server.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeiboAPI {
	/** Texts posted so far, oldest first. */
	public static final List<String> SENT = new CopyOnWriteArrayList<String>();

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** Posts content when the account has a token and an open id; the answer arrives on the main thread. */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude, int syncflag,
			int compatibleflag, final HttpCallback callback, Class<?> targetClass, int resultType) {
		// The format, coordinates, flags, targetClass and resultType are ignored; only content and
		// the account's credentials count here.
		boolean authorized = !TextUtils.isEmpty(account.getAccessToken()) && !TextUtils.isEmpty(account.getOpenID());
		if (authorized) {
			SENT.add(content);
		}
		final ModelResult result = new ModelResult(authorized, authorized ? null : "未授权，请先登录腾讯微博");
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
