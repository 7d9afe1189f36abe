/*
 * Saves, reads and clears a Sina Weibo OAuth2 token in one private SharedPreferences file, storing
 * the token string and its absolute expiry time in milliseconds; readAccessToken turns that time
 * back into seconds left from now, so a token saved earlier comes back with a shorter lifetime.
 */
package com.evdazo.emz.util.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博授权令牌的保存、读取和清除（SharedPreferences）
 */
public class SinaWeiboAccessTokenKeeper {

	private static final String PREFS_NAME = "com_weibo_sdk_android";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expiresTime";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString(KEY_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/** 从不返回 null；未授权时令牌为空串、已过期 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = prefs(context);
		// Seconds left, truncated toward zero: a stored expiry of now plus 3,600,500 ms gives
		// 3600, while the default 0 of an empty file gives a large negative count.
		long expiresIn = (sp.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(sp.getString(KEY_TOKEN, ""), String.valueOf(expiresIn));
	}

	public static void clear(Context context) {
		// Removes every key in this preferences file, not only the two written above.
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
