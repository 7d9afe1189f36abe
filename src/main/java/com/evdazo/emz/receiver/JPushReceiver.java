/*
 * Handles JPush broadcasts. Most actions are only logged, but when the user opens a notification
 * it records an analytics event and routes to a screen named in the notification's JSON extra.
 * toPage parses that extra with fastjson into PushMsgInfo. An empty extra, a null parse result or
 * an empty id opens the welcome screen. Otherwise, if ActivityUtil.isAppForward is true the
 * matching detail screen starts directly by type; if not, FrameActivity receives the id and type
 * to route on. Every start uses FLAG_ACTIVITY_NEW_TASK because a receiver's Context is not an
 * Activity.
 */
package com.evdazo.emz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.CouponDetailAndOrderActivity;
import com.evdazo.emz.activity.FrameActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.WelcomeActivity;
import com.evdazo.emz.modle.obj.PushMsgInfo;
import com.evdazo.emz.util.ActivityUtil;
import com.evdazo.emz.util.LogUtil;

public class JPushReceiver extends BroadcastReceiver {
	private final String TAG = "JPushReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtil.d(TAG, "onReceive - " + intent.getAction() + "\nextras: " + printBundle(bundle));

		// Each check calls equals on the constant, so a null action does not throw and falls
		// through to the final else.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(TAG, "接收到推送下来的通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			MobclickAgent.onEvent(context, "pushMsgAndroid");
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.d(TAG, "用户点击打开了通知: " + msg);
			toPage(context, msg);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// A missing extra reads as false, that is disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtil.w(TAG, intent.getAction() +" connected state change to "+connected);
		} else {
			LogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * 点击通知消息后，进入不同的详情页
	 * 
	 * @param ctx
	 * @param content
	 */
	private void toPage(Context ctx,String content){

		// TextUtils.isEmpty treats both null and "" as empty, so either one opens the home screen.
		if(TextUtils.isEmpty(content)){
			openApp(ctx);		
		}else{
			// fastjson maps the JSON fields onto PushMsgInfo by name; a null result falls back to
			// the home screen.
			PushMsgInfo msg = JSON.parseObject(content, PushMsgInfo.class);
			if(msg==null){
				openApp(ctx);
			}else{
				LogUtil.d(TAG, "push-msg: "+msg.toString());
				if(TextUtils.isEmpty(msg.getId())){
					openApp(ctx);
				}else{
					if(ActivityUtil.isAppForward(ctx)){
						String type = msg.getType();
						String id = msg.getId();
						// Types are compared as strings. "0" is a url, "1" a partner, "2" a coupon
						// and "3" a group buy; any other type starts nothing while the app is
						// forward. Example: {"type":"2","id":"57"} opens
						// CouponDetailAndOrderActivity with productid_coupon set to the String
						// "57".
						if(TextUtils.equals("0", type)){
							// 0 - 资讯链接
							Intent intent = new Intent(ctx,BrowserActivity.class);
							// For type 0 the id field carries the URL itself, and BrowserActivity
							// receives it unchanged.
							intent.putExtra("url", id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						}else if(TextUtils.equals("1", type)){
							// 1 - 商家
							Intent intent = new Intent();  
					        intent.setClass(ctx, PartnerDetailActivity.class);  
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("partnerid", id);
							ctx.startActivity(intent);
						}else if(TextUtils.equals("2", type)){
							// 2 - 优惠券
							Intent intent = new Intent(ctx, CouponDetailAndOrderActivity.class);
							intent.putExtra("productid_coupon", id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						}else if(TextUtils.equals("3", type)){
							// 3 - 团购
							Intent intent = new Intent(ctx, GroupBuyDetailActivity.class);
							intent.putExtra("id", id);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
						}
					}else{
						// When the app is not forward, FrameActivity gets the id and type as
						// String extras and does the routing itself.
						openFrameUI(ctx,msg);
					}
				}				
			}
		}
		
	}
	
	
	/**
	 * 进入指定的界面详情
	 * 
	 * @param ctx
	 */
	private void openFrameUI(Context ctx, PushMsgInfo msg) {
		Intent intent = new Intent(ctx, FrameActivity.class);
		intent.putExtra("notification_extra_id", msg.getId());
		intent.putExtra("notification_extra_type", msg.getType());
		// RESET_TASK_IF_NEEDED lets an existing task of the app be brought forward and reset
		// instead of stacking a new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		ctx.startActivity(intent);
	}
	
	/**
	 * 进入应用首页
	 * 
	 * @param context
	 */
	private void openApp(Context context) {
		// The MAIN action with the LAUNCHER category, aimed at WelcomeActivity, makes this start
		// look like a launch from the home screen.
		Intent intentNotification = new Intent(Intent.ACTION_MAIN);
		intentNotification.addCategory(Intent.CATEGORY_LAUNCHER);
		intentNotification.setClass(context, WelcomeActivity.class);
		intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intentNotification);
	}

	


	/**
	 * Formats each extra as a key:value line for logging. The notification id is read as an int
	 * and the connection flag as a boolean. Every other key is read as a String, and
	 * Bundle.getString returns null for a value of another type, so such a value prints as null.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
