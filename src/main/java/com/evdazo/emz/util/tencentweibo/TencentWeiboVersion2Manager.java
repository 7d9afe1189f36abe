/*
 * Posts a text message to Tencent Weibo and runs the SDK's authorization when no usable token is
 * stored. sharedToWeibo rejects empty text, trims the rest, and then either sends it with addWeibo
 * or calls auth. auth saves the token, open id, lifetime and authorization time in the SDK's
 * shared persistent store. isAuthorized, isAuthorizeExpired and addWeibo read back those same
 * keys, so the names written in onAuthPassed must match theirs. The authorization branch only
 * stores credentials; the message is not posted in that call.
 */
package com.evdazo.emz.util.tencentweibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.evdazo.emz.util.LogUtil;

public class TencentWeiboVersion2Manager {
	private static String TAG = TencentWeiboVersion2Manager.class.getSimpleName();
	private AccountModel mAccountModel;
	private WeiboAPI mWeiboAPI;
	private final int MSG_MAX_LENGTH = 140;// 腾讯微博最多长度

	/**
	 * 分享结果回调
	 */
	public interface SharedStatusListener {
		void sharedSucess();

		void sharedFailed(String msg);
	}

	public void sharedToWeibo(Context context, String msg, SharedStatusListener listener) {
		if (TextUtils.isEmpty(msg)) {
			Toast.makeText(context, "分享内容不可为空", Toast.LENGTH_SHORT).show();
		} else {
			// 微博有长度限制,进行处理
			if (msg.length() > MSG_MAX_LENGTH) {
				// Over 140 characters keeps the first 137 plus "...", for exactly 140.
				msg = msg.substring(0, MSG_MAX_LENGTH - 3) + "...";
			}
			LogUtil.d(TAG, "shared-msg:" + msg);
			// The app key and secret come from the SDK's config and are used only by auth.
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			// Posting needs a non-empty token whose stored lifetime has not run out; when time
			// values are missing the token is treated as not expired.
			if (isAuthorized(context) && !isAuthorizeExpired(context)) {
				LogUtil.d(TAG, "hasAuth...");
				addWeibo(context, msg, listener);
			} else {
				LogUtil.d(TAG, "notAuth...");
				auth(context, appid, app_secket);
			}
		}
	}

	private void addWeibo(final Context context, String content, final SharedStatusListener listener) {
		Toast.makeText(context, "正在发送...", Toast.LENGTH_SHORT).show();
		String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
		String open_id = Util.getSharePersistent(context, "OPEN_ID");
		mAccountModel = new AccountModel(accessToken);
		mAccountModel.setOpenID(open_id);
		mWeiboAPI = new WeiboAPI(mAccountModel);
		HttpCallback callback = new HttpCallback() {
			@Override
			public void onResult(Object object) {

				// A null result ends here with no toast and no listener call.
				if (object == null) {
					return;
				}
				ModelResult result = (ModelResult) object;
				// Expiry is checked before success, so an expired result reports failure with the
				// server's message.
				if (result.isExpires()) {
					Toast.makeText(context, result.getError_message(), Toast.LENGTH_SHORT).show();
					if (listener != null) {
						listener.sharedFailed(result.getError_message());
					}
				} else {

					if (result.isSuccess()) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						Log.d("分享成功", object.toString());
						if (listener != null) {
							listener.sharedSucess();
						}
					} else {
						Toast.makeText(context, result.getError_message(), Toast.LENGTH_SHORT).show();
						if (listener != null) {
							listener.sharedFailed(result.getError_message());
						}

					}
				}
			}
		};
		mWeiboAPI.addWeibo(context, content, "json", 0.0, 0.0, 0, 0, callback, null, 4);
	}

	public static void clearAuthInfos(Context context) {
		Util.clearSharePersistent(context);
	}

	/**
	 * Works in seconds: the token is expired when authorization time plus lifetime is below now,
	 * for example authorized at 1000 with lifetime 600 means expired once now passes 1600. If
	 * either stored value is missing, this returns false.
	 */
	private boolean isAuthorizeExpired(Context context) {
		String authorizeTimeStr = Util.getSharePersistent(context, "AUTHORIZETIME");
		LogUtil.d("authorizeTimeStr: " + authorizeTimeStr);
		String expiresTime = Util.getSharePersistent(context, "EXPIRES_IN");
		LogUtil.d("expiresTime : " + expiresTime);
		// Divided by 1000 to match the seconds written in onAuthPassed.
		long currentTime = System.currentTimeMillis() / 1000;
		if (expiresTime != null && authorizeTimeStr != null) {
			return Long.valueOf(authorizeTimeStr) + Long.valueOf(expiresTime) < currentTime;
		}
		return false;
	}

	private boolean isAuthorized(Context context) {
		String AccessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
		String ExpiresTime = Util.getSharePersistent(context, "EXPIRES_IN");
		String AuthorizeTime = Util.getSharePersistent(context, "AUTHORIZETIME");

		LogUtil.e(TAG, "AccessToken present=" + !TextUtils.isEmpty(AccessToken));
		LogUtil.e(TAG, "ExpiresTime=" + ExpiresTime);
		LogUtil.e(TAG, "AuthorizeTime=" + AuthorizeTime);
		// Only the token's presence is checked here; its age is left to isAuthorizeExpired.
		return !TextUtils.isEmpty(AccessToken);
	}

	private void auth(final Context context, long appid, String app_secket) {
		// register attaches the listener and the AuthHelper.auth call at the end starts the flow;
		// every callback unregisters, so each auth call needs a fresh register.
		AuthHelper.register(context, appid, app_secket, new OnAuthListener() {

			@Override
			public void onWeiBoNotInstalled() {
				LogUtil.d(TAG, "onWeiBoNotInstalled");
				LogUtil.d(TAG, "你没有安装微博客户端");
				// With no client installed, or one too old, authorization falls back to the SDK's
				// Authorize activity.
				AuthHelper.unregister(context);
				Intent i = new Intent(context, Authorize.class);
				context.startActivity(i);
			}

			@Override
			public void onWeiboVersionMisMatch() {
				LogUtil.d(TAG, "onWeiboVersionMisMatch");
				LogUtil.d(TAG, "您的微博客户端版本过低,需要升级V3.8.1以后才能使用");

				AuthHelper.unregister(context);
				Intent i = new Intent(context, Authorize.class);
				context.startActivity(i);

			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				LogUtil.d(TAG, "AuthHelper pass");

				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				// No refresh token is kept; the key is written empty.
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
				// Saved in seconds as the base to which isAuthorizeExpired adds EXPIRES_IN.
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
				AuthHelper.unregister(context);
			}

			@Override
			public void onAuthFail(int result, String err) {
				LogUtil.d(TAG, "result : " + result);
				AuthHelper.unregister(context);
			}
		});
		AuthHelper.auth(context, "");
	}
}
