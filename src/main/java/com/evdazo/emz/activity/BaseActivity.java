/*
 * Shared base for the app's screens. Title bar views are found by tag in the whole window, not by
 * id, so any layout that tags them gets the title, the right button and the default back
 * behaviour. onPostCreate runs after the subclass has set its content, so setDefaultBack sees the
 * final views. The static helpers at the end hold the dialog and title bar logic, so
 * BaseActivityGroup and BaseMapActivity can reuse it without extending this class. NoticeHandler
 * ties a request's lifetime to the loading dialog and to failure messages.
 */
package com.evdazo.emz.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.emz.R;
import com.evdazo.emz.adapter.SharedWayAdapter;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.weixin.WeiXinManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONObject;

/**
 * Base of the app's screens: messages, a loading dialog, the title bar (views tagged tb_left,
 * tb_title, tb_right), login state and the share menu.
 */
public class BaseActivity extends Activity {

	/** App version name, sent as the "version" parameter. */
	protected String versionName;

	/**
	 * One dialog per activity, created on first use by the static showLoading and reused
	 * afterwards. onDestroy dismisses it so it does not outlive the window.
	 */
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// versionName becomes "" when the package lookup fails, so it is never null after
			// onCreate.
			versionName = "";
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setDefaultBack(this);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsg(int resId) {
		showMsg(getString(resId));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	public void showLoading(String msg) {
		mLoadingDialog = showLoading(this, mLoadingDialog, msg);
	}

	public void hideLoading() {
		hideLoading(mLoadingDialog);
	}

	/** 失败时提示应答的 notice 或网络错误；给了等待文字时，请求期间显示等待框 */
	protected class NoticeHandler extends JsonHttpResponseHandler {

		/**
		 * With null, no dialog is shown. CommentListActivity passes null and shows the dialog
		 * itself only for the first page.
		 */
		private final String mLoading;

		protected NoticeHandler(String loading) {
			mLoading = loading;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mLoading != null) {
				showLoading(mLoading);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// errorResponse is the parsed JSON body. A missing or empty notice falls back to the
			// generic server failure text.
			String notice = errorResponse.optString("notice");
			showMsg(TextUtils.isEmpty(notice) ? getString(R.string.loading_server_failure) : notice);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			showMsg(R.string.loading_server_failure);
		}

		@Override
		public void onFinish() {
			// Runs after success and failure alike, so the dialog opened in onStart is always
			// dismissed.
			super.onFinish();
			if (mLoading != null) {
				hideLoading();
			}
		}
	}

	/** Logged in when a user id is stored. */
	public boolean hasLogin() {
		// Reads preferences on every call, so a login or logout elsewhere is seen at once.
		// Constants.userId is not consulted.
		return !TextUtils.isEmpty(new PreferencesManager(this).getUserId(""));
	}

	public void start2Activity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	public void tbSetBarTitleText(String title) {
		tbSetBarTitleText(this, title);
	}

	public Button tbGetButtonLeft() {
		return (Button) tbView(this, "tb_left");
	}

	public Button tbGetButtonRight() {
		return (Button) tbView(this, "tb_right");
	}

	public void tbShowButtonRight(boolean show) {
		View right = tbView(this, "tb_right");
		if (right != null) {
			right.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Share menu: 新浪 and 腾讯 open ShareActivity, 微信 and 朋友圈 go through WeiXinManager, 短信
	 * opens the SMS app and 更多 the system chooser.
	 */
	public void showShareMenu(final String title, final String text, final String url,
			final String iconUrl) {
		final Dialog dialog = new Dialog(dialogHost(this));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new SharedWayAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				share(position, title, text, url, iconUrl);
			}
		});
		dialog.setContentView(grid);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	private void share(int way, String title, String text, String url, String iconUrl) {
		// The url is appended to the text with no separator; for example, text "T" and url "U"
		// give "TU".
		String full = TextUtils.isEmpty(url) ? text : text + url;
		Intent intent;
		// way is the grid position, so the item order in SharedWayAdapter must match this switch.
		// 0 and 1 go to the two weibo targets and 2 and 3 to WeiXinManager, with 3 passing true as
		// the last argument. 4 goes to SMS, and every other position goes to the system chooser.
		switch (way) {
		case 0:
		case 1:
			intent = new Intent(this, ShareActivity.class);
			intent.putExtra("share_text", full);
			intent.putExtra("share_way", way == 0 ? ShareActivity.SHARE_TO_SINA_WEIBO
					: ShareActivity.SHARE_TO_TENCENT_WEIBO);
			startActivity(intent);
			break;
		case 2:
		case 3:
			Bitmap icon = null;
			// The icon is only taken from the image loader's disc cache and is never downloaded
			// here. If the icon is not cached, or the loader is not initialised, it stays null.
			if (!TextUtils.isEmpty(iconUrl) && ImageLoader.getInstance().isInited()) {
				File file = ImageLoader.getInstance().getDiscCache().get(iconUrl);
				if (file != null && file.exists()) {
					icon = BitmapFactory.decodeFile(file.getPath());
				}
			}
			// Without a url the share is sent as plain text; otherwise it is sent as a link.
			new WeiXinManager().share2Weixin(this, title, text, url, icon,
					TextUtils.isEmpty(url) ? WeiXinManager.ShareType.TEXT
							: WeiXinManager.ShareType.LINK, way == 3);
			break;
		case 4:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", full);
			startActivity(Intent.createChooser(intent, null));
			break;
		default:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, full);
			startActivity(Intent.createChooser(intent, title));
			break;
		}
	}

	// Helpers shared with BaseActivityGroup and BaseMapActivity.

	/** Dialogs of an activity embedded in an ActivityGroup must use the group's window. */
	static Activity dialogHost(Activity activity) {
		// Climbs getParent to the outermost activity. For example, a child inside a tab group
		// inside another group resolves to the outer group.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	static ProgressDialog showLoading(Activity activity, ProgressDialog dialog, String msg) {
		Activity host = dialogHost(activity);
		// A finishing host cannot show a dialog, so the existing one, possibly null, is returned
		// unchanged.
		if (host.isFinishing()) {
			return dialog;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(host);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(msg);
		// Calling again while the dialog is visible only replaces its message.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	static void hideLoading(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	static View tbView(Activity activity, String tag) {
		// Searches the whole decor view and returns the first match, so each tag must be unique
		// within the window.
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	static void tbSetBarTitleText(Activity activity, String title) {
		View titleView = tbView(activity, "tb_title");
		if (titleView instanceof TextView) {
			((TextView) titleView).setText(title);
		}
	}

	/** A title-bar back button that the screen left without a listener closes the screen. */
	static void setDefaultBack(final Activity activity) {
		View left = tbView(activity, "tb_left");
		// hasOnClickListeners keeps any listener the subclass set during onCreate; only an
		// unhandled back button gets finish.
		if (left != null && !left.hasOnClickListeners()) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}
}
