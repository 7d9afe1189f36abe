/*
 * Posts a text status to Sina Weibo, logging the user in first when no unexpired token is stored.
 * share2Weibo rejects empty text and trims the rest to 140 characters. It then either calls share
 * at once or starts authorization with a LoginListener that stores the new token and calls share.
 * share sends the update and, in each callback, hides the loading view, shows a message and
 * notifies the optional Listener. Tokens pass through SinaWeiboAccessTokenKeeper, which hasLogin,
 * share, clearUserInfo and the login callback all use.
 */
package com.evdazo.emz.util.sinaweibo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.evdazo.emz.R;
import com.evdazo.emz.activity.BaseActivity;
import com.evdazo.emz.util.LogUtil;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * 新浪微博管理类
 */
public class SinaWeiboManager {

	private final String TAG = SinaWeiboManager.class.getSimpleName();
	private final String CONSUMER_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	private final String REDIRECT_URL = "http://www.sina.com";
	private final int MAX_WEIBO_LEGNTH = 140;// 新浪微博最多长度
	private Listener mListener;

	public SinaWeiboManager(Listener listener) {
		this.mListener = listener;
	}

	public void clearUserInfo(Context context) {
		SinaWeiboAccessTokenKeeper.clear(context);
	}

	/**
	 * 获取限定微博长度字数的实际内容
	 */
	public String getLengthLimitedString(String content) {
		// Longer text keeps its first 137 characters plus "...", so the result is exactly 140; for
		// example 200 characters become 137 + 3. Text of 140 or fewer characters is returned
		// unchanged.
		if (content.length() > MAX_WEIBO_LEGNTH) {
			content = content.substring(0, MAX_WEIBO_LEGNTH - 3) + "...";
		}
		return content;
	}

	/**
	 * 分享消息到新浪微博
	 */
	public void share2Weibo(BaseActivity activity, String shareMsg) {
		if (TextUtils.isEmpty(shareMsg)) {
			activity.showMsg(R.string.share_sina_weibo_no_content);
		} else {
			// 微博有长度限制,进行处理
			shareMsg = getLengthLimitedString(shareMsg);
			Weibo weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
			// With a stored, unexpired token the post goes out now; otherwise the trimmed text
			// rides in LoginListener and is posted after login completes.
			if (hasLogin(activity)) {
				share(activity, shareMsg);
			} else {
				weibo.authorize(activity, new LoginListener(activity, shareMsg));
			}
		}
	}

	/**
	 * 真正执行分享到微博的方法
	 */
	private void share(final BaseActivity activity, final String shareMsg) {
		// Each of the three callbacks below hides this loading view again.
		activity.showLoading(R.string.please_wait_a_moment);
		Oauth2AccessToken accessToken = SinaWeiboAccessTokenKeeper
				.readAccessToken(activity);
		StatusesAPI statusesAPI = new StatusesAPI(accessToken);
		// Every callback wraps its view and listener work in runOnUiThread before touching the
		// activity.
		statusesAPI.update(shareMsg, null, null, new RequestListener() {
			@Override
			public void onComplete(String response) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.hideLoading();
						activity.showMsg(R.string.share_sina_weibo_succeed);
						if (mListener != null) {
							mListener.onShareSucceed();
						}
					}
				});
			}

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.hideLoading();
						activity.showMsg(R.string.share_sina_weibo_failed);
						if (mListener != null) {
							mListener.onShareFailed();
						}
					}
				});
			}

			@Override
			public void onError(final WeiboException exception) {
				exception.printStackTrace();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.hideLoading();
						String errorMsg = null;
						try {
							// The exception message is read as JSON with error_code and error. If
							// it is not JSON, the catch leaves errorMsg null and the generic failure
							// text is shown.
							JSONObject object = new JSONObject(exception.getMessage());
							// A present error_code selects a message by code; any unmatched code,
							// or a body without error_code, falls back to the server's error text.
							if (!object.isNull("error_code")) {
								int code = object.getInt("error_code");
								// 20019:检查到您前面已经发过相同的内容，请修改后重试
								if (code == 20019) {
									errorMsg = activity.getString(R.string.share_sina_weibo_repeat_content);
								} else if (code == 21321) {
									errorMsg = "应用审核未通过,使用人数超过限制";
								} else if (code == 21314 || code == 21315 || code == 21316 || code == 21317 || code == 21327) {
									// 21314:token expired,21315:token
									// revoked,21316:token does not
									// exist,21317:token created with an
									// unauthorized appkey, 21327:token
									// is out of date from user operation or system fault
									clearUserInfo(activity);
									share2Weibo(activity, shareMsg);
									errorMsg = activity.getString(R.string.share_sina_weibo_token_timeout_please_login_gaint);
								} else {
									if (!object.isNull("error")) {
										errorMsg = object.getString("error");
									}
								}
							} else {
								if (!object.isNull("error")) {
									errorMsg = object.getString("error");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when the message is not JSON, has no error field, or the code
						// had no text of its own.
						if (errorMsg == null) {
							errorMsg = activity.getString(R.string.share_sina_weibo_failed);
						}
						activity.showMsg(errorMsg);
						if (mListener != null) {
							mListener.onShareFailed();
						}
					}
				});
			}
		});
	}

	/**
	 * 判断是否登录
	 */
	public boolean hasLogin(BaseActivity activity) {
		boolean hasLogin = false;// 是否已登录
		Oauth2AccessToken accessToken = SinaWeiboAccessTokenKeeper.readAccessToken(activity);
		// An empty token means not logged in; a non-empty one counts only while the current time
		// is before its expiry time.
		if (!TextUtils.isEmpty(accessToken.getToken())) {
			Date date = new Date(accessToken.getExpiresTime());
			Date curDate = new Date();
			if (curDate.before(date)) {// 还未过期
				hasLogin = true;
			}
		}
		return hasLogin;
	}

	/**
	 * 新浪微博登录回调
	 */
	private class LoginListener implements WeiboAuthListener {
		private BaseActivity activity;
		private String shareMsg;

		public LoginListener(BaseActivity activity, String shareMsg) {
			this.activity = activity;
			this.shareMsg = shareMsg;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.d(TAG, "onWeiboException:");
			e.printStackTrace();
		}

		@Override
		public void onError(WeiboDialogError error) {
			LogUtil.d(TAG, "onError");
			error.printStackTrace();
		}

		@Override
		public void onComplete(Bundle values) {
			LogUtil.d(TAG, "onComplete");
			// Stores the token from the bundle's access_token and expires_in before posting, so
			// hasLogin succeeds on later shares without another login.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			SinaWeiboAccessTokenKeeper.keepAccessToken(activity, accessToken);
			if (activity != null && !TextUtils.isEmpty(shareMsg)) {
				share(activity, shareMsg);
			}
		}

		@Override
		public void onCancel() {
			LogUtil.d(TAG, "onCancle");
		}
	}

	/**
	 * 新浪微博操作监听器
	 */
	public interface Listener {
		public void onShareSucceed();

		public void onShareFailed();

	}

}
