/*
 * Settings screen with toggles for push and for an image option kept in preferences, plus a button
 * that clears cached images and files. On creation it applies the stored switch states and asks
 * the PackageManager, by reflection, for this package's size. The answer arrives through
 * PkgSizeObserver, which forwards it as a message to mHandler to show the cache size. Clearing
 * runs the deletions in a background task and resets the size text afterward.
 */
package com.evdazo.emz.activity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;

import java.io.File;
import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = SettingActivity.class.getSimpleName();

	private Button mPushToggleButton;
	private Button mImageShowToggleButton;
	private PreferencesManager mPrefManager;

	private TextView cacheSizeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.setting_title));

		mPrefManager = new PreferencesManager(this);

		cacheSizeText = (TextView) findViewById(R.id.setting_cache_size_text);
		findViewById(R.id.setting_cache_btn).setOnClickListener(this);

		mPushToggleButton = (Button) findViewById(R.id.setting_push_toggle_btn);
		mPushToggleButton.setOnClickListener(this);

		mImageShowToggleButton = (Button) findViewById(R.id.setting_image_toggle_btn);
		mImageShowToggleButton.setOnClickListener(this);

		// Applying the stored values also syncs the push service: a stored on resumes a stopped
		// push, a stored off stops it.
		setPushSwitchStatus(mPrefManager.getPushWitch());
		setImageSwitchStatus(mPrefManager.getImageByWifiWitch());
		getPkgInfo("com.evdazo.emz");
	}

	/**
	 * getPackageSizeInfo is looked up by name and invoked reflectively; if it is absent or the
	 * call fails, the exception is only logged and the cache size text keeps its layout value.
	 */
	public void getPkgInfo(String pkg) {
		PackageManager pm = getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkg, new PkgSizeObserver());
		} catch (Exception ex) {
			LogUtil.ex(ex);
		}
	}

	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	/**
	 * Message code shared by PkgSizeObserver and mHandler.
	 */
	private static final int MSG_WHAT = 23;
	/**
	 * Created by the field initializer on the thread that builds the activity, so handleMessage
	 * runs on that thread and may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT:
				String infoString = "";
				PackageStats newPs = msg.getData().getParcelable(
						ATTR_PACKAGE_STATS);
				if (newPs != null) {
					infoString += "应用程序大小: "
							+ Formatter.formatFileSize(SettingActivity.this,
									newPs.codeSize);
					infoString += "\n数据大小: "
							+ Formatter.formatFileSize(SettingActivity.this,
									newPs.dataSize);
					infoString += "\n缓存大小: "
							+ Formatter.formatFileSize(SettingActivity.this,
									newPs.cacheSize);
				}

				LogUtil.e(TAG, infoString);
				// The displayed size changes only when stats arrived and the cache is non-empty; a
				// zero cache leaves the existing text.
				if (newPs != null && newPs.cacheSize > 0) {
					cacheSizeText.setText(Formatter.formatFileSize(
							SettingActivity.this, newPs.cacheSize));
				}
				break;
			default:
				break;
			}
		}
	};

	private class PkgSizeObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// The stats callback can arrive on a binder thread, so it only packs pStats into a
			// Bundle and hands it to mHandler; a null pStats is handled there.
			Message msg = mHandler.obtainMessage(MSG_WHAT);
			Bundle data = new Bundle();
			data.putParcelable(SettingActivity.ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_push_toggle_btn:
			// Each toggle flips the stored value, saves it, then applies it to the button and, for
			// push, to the push service.
			boolean pushIsOpen = !mPrefManager.getPushWitch();
			mPrefManager.setPushSwitch(pushIsOpen);
			setPushSwitchStatus(pushIsOpen);
			break;
		case R.id.setting_image_toggle_btn:
			boolean imageIsOpen = !mPrefManager.getImageByWifiWitch();
			mPrefManager.setImageByWifiWitch(imageIsOpen);
			setImageSwitchStatus(imageIsOpen);
			break;
		case R.id.setting_cache_btn:
			clearCache();
			break;
		default:
			break;

		}
	}

	private void clearCache() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread: clears the image loader's disc and memory caches, then
				// empties three storage folders.
				ImageLoader.getInstance().clearDiscCache();
				ImageLoader.getInstance().clearMemoryCache();
				deleteAllFilesOfDir(new File(Constants.STORAGE_CACHE_FOLDE_ROOT));
				deleteAllFilesOfDir(new File(Constants.TT_TEMP));
				deleteAllFilesOfDir(new File(Constants.STORAGE_PIC));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				hideLoading();
				// Shown as zero without measuring the size again.
				cacheSizeText.setText("0M");
				showMsg(R.string.setting_clear_cache_ed);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading(R.string.setting_clear_cache_ing);
			}

		}.execute();
	}

	/**
	 * Deletes every file under path, recursing into subfolders while leaving the folders
	 * themselves; a missing path or one that cannot be listed returns without doing anything.
	 */
	public static void deleteAllFilesOfDir(File path) {
		if (!path.exists())
			return;
		String[] files = path.list();
		if (files == null)
			return;
		for (String filePath : files) {
			File file = new File(path, filePath);
			if (file.isFile()) {
				file.delete();
			} else {
				deleteAllFilesOfDir(file);
			}
		}
	}

	private void setPushSwitchStatus(boolean open) {
		if (open) {
			mPushToggleButton.setSelected(true);
			// Push is resumed only if it is currently stopped; turning the switch off always stops
			// it.
			if (JPushInterface.isPushStopped(getApplicationContext())) {
				JPushInterface.resumePush(getApplicationContext());
			}
		} else {
			mPushToggleButton.setSelected(false);
			JPushInterface.stopPush(getApplicationContext());
		}
	}

	private void setImageSwitchStatus(boolean open) {
		if (open) {
			mImageShowToggleButton.setSelected(true);
		} else {
			mImageShowToggleButton.setSelected(false);
		}
	}
}
