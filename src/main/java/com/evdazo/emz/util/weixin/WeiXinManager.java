/*
 * Shares text or a web link to the WeChat client through its SDK. share2Weixin rejects empty text
 * on the calling thread. Otherwise it runs an AsyncTask that shows a loading message and checks,
 * in order, that the client is installed, that it supports the timeline when one is asked for,
 * that it supports the API and that it accepts registration. Only then does it build and send the
 * request through shareTextMsg or shareLinkMsg. The api field is created inside the task and read
 * by both send helpers, so they work only after doInBackground has set it.
 */
package com.evdazo.emz.util.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.evdazo.emz.R;
import com.evdazo.emz.activity.BaseActivity;
import com.evdazo.emz.util.LogUtil;

import java.io.ByteArrayOutputStream;

public class WeiXinManager {

	/**
	 * Recreated on every share inside the background task; the send helpers read it, so they must
	 * run after it is assigned.
	 */
	private IWXAPI api;
	private final String APP_ID = "YOUR_WEIXIN_APP_ID";
	// 支持发送到朋友圈的最低微信版本号
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	private final String TAG = WeiXinManager.class.getSimpleName();

	public enum ShareType {
		TEXT, LINK
	}

	/**
	 * isSupportFriends picks the target: true sends to the timeline scene and also requires the
	 * minimum client version, false sends to a single chat. title, url and icon are used only for
	 * LINK.
	 */
	public void share2Weixin(final BaseActivity activity, final String title,
			final String text, final String url, final Bitmap icon,
			final ShareType shareType, final boolean isSupportFriends) {
		LogUtil.d(TAG, "share2Winxin:");
		LogUtil.d(TAG, "title " + title);
		LogUtil.d(TAG, "text " + text);
		LogUtil.d(TAG, "url " + url);
		LogUtil.d(TAG, "shareType " + shareType);
		// Empty or null text stops here, before any background work or loading indicator starts.
		if (TextUtils.isEmpty(text)) {
			LogUtil.d(TAG, "分享内容不能为空");
			activity.showMsg(R.string.share_weixin_no_content);
		} else {
			// Check failures go through publishProgress instead of calling showMsg directly, so
			// onProgressUpdate shows the message on the UI thread.
			new AsyncTask<String, String, Boolean>() {

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					LogUtil.d(TAG, "onPostExecute:" + result);
					// Runs after both success and failure, so the loading message from
					// onPreExecute is always cleared.
					activity.hideLoading();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					LogUtil.d(TAG, "onPreExecute");
					activity.showLoading(R.string.please_wait_a_moment);
				}

				@Override
				protected Boolean doInBackground(String... params) {
					api = WXAPIFactory
							.createWXAPI(activity, APP_ID, true);
					// The checks below form an else-if chain, so only the first failing one is
					// reported; the version check is skipped entirely when isSupportFriends is
					// false.
					boolean isAvailable = true;
					// 判断是否安装了微信客户端
					if (!api.isWXAppInstalled()) {
						LogUtil.d(TAG, "没有安装微信");
						publishProgress(activity
								.getString(R.string.share_weixin_not_installed));
						isAvailable = false;
					}
					// 判断是否支持发送到朋友圈
					else if (isSupportFriends
							&& api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
						LogUtil.d(TAG, "不支持发送到朋友圈");
						publishProgress(activity
								.getString(R.string.share_weixin_not_supported_friends));
						isAvailable = false;
					}
					// 判断微信是否支持
					else if (!api.isWXAppSupportAPI()) {
						LogUtil.d(TAG, "您的微信不支持此功能");
						publishProgress(activity
								.getString(R.string.share_weixin_not_supported));
						isAvailable = false;
					}
					// 注册到微信
					else if (!api.registerApp(APP_ID)) {
						LogUtil.d(TAG, "注册失败");
						publishProgress(activity
								.getString(R.string.share_weixin_register_failed));
						isAvailable = false;
					} else {
						switch (shareType) {
						case TEXT:
							isAvailable = shareTextMsg(text,
									isSupportFriends);
							break;
						case LINK:
							isAvailable = shareLinkMsg(activity, title,
									text, url, icon, isSupportFriends);
							break;
						default:
							isAvailable = false;
							break;
						}
					}
					// The result is only logged in onPostExecute; the caller is not told whether
					// sending succeeded.
					return isAvailable;
				}

				@Override
				protected void onProgressUpdate(String... values) {
					super.onProgressUpdate(values);
					// Only the first published string is shown; each failing check publishes
					// exactly one.
					activity.showMsg(values[0]);
				}
			}.execute();
		}
	}

	private boolean shareTextMsg(String text, boolean isSupportFriends) {
		LogUtil.d(TAG, "share " + text);
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The same text serves as both the payload and the description.
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = isSupportFriends ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		boolean sendFlag = api.sendReq(req);
		LogUtil.d(TAG, "sendFlag is " + sendFlag);
		return sendFlag;
	}

	private boolean shareLinkMsg(Context context, String title, String text,
			String url, Bitmap icon, boolean isSupportFriends) {
		LogUtil.d(TAG, "shareLinkMsg");
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = text;
		// A missing or already recycled icon is replaced with the launcher icon, so a thumbnail is
		// always attached.
		if (icon == null || icon.isRecycled()) {
			icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		int width = icon.getWidth();
		int height = icon.getHeight();
		// 缩略图最长边不超过90
		int max = Math.max(width, height);
		// Scales so the longer side is at most 90 pixels while keeping proportions: a 300x200 icon
		// gives zoom 0.3 and a 90x60 thumbnail, while a 60x40 icon keeps zoom 1.
		float zoom = 1;
		if (max > 90) {
			zoom = 90.0f / max;
		}
		icon = Bitmap.createScaledBitmap(icon, (int) (width * zoom),
				(int) (height * zoom), true);
		// needRecycle is true, so the scaled bitmap is recycled once it has been encoded.
		msg.thumbData = bmpToByteArray(icon, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isSupportFriends ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		boolean sendFlag = api.sendReq(req);
		LogUtil.d(TAG, "sendFlag is " + sendFlag);
		return sendFlag;
	}

	/**
	 * Builds a request id from the type prefix followed by the current millisecond time; a null
	 * type gives the digits alone. Two calls with the same type in the same millisecond give the
	 * same id.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG into memory; recycling happens after compress has read the pixels,
	 * and the bytes are taken before the stream is closed.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
