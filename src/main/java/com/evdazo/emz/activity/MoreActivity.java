/*
 * Builds the More tab: a menu of entries, the app version, and a list of suggested apps fetched
 * from the server. onCreate wires the six menu rows to onClick, which opens screens, checks for a
 * new version or asks to log out. Entries that belong to the user go through openWithLogin. The
 * logout row's visibility follows hasLogin() and is refreshed whenever the screen resumes or a
 * started screen returns. A version found by checkVersion is saved in preferences, so showVersion
 * keeps advertising it on later launches until it matches the running versionName.
 */
package com.evdazo.emz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.manager.ActivityController;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.CheckClientVersionManager;
import com.evdazo.emz.manager.MayLikeAppListManager;
import com.evdazo.emz.modle.CheckClientVersionBean;
import com.evdazo.emz.modle.MayLikeAppListBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.CustomDialogUnTitle;
import com.evdazo.emz.widget.CustomUpdateDialog;

import org.json.JSONObject;

/**
 * 更多（主框架第 3 个标签）：设置、摇一摇、私信、爆料、检查更新、猜你喜欢和退出登录
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = MoreActivity.class.getSimpleName();

	/**
	 * Keeps the last detected new version between launches; showUpdate writes it and showVersion
	 * reads it.
	 */
	private PreferencesManager mPrefManager;
	private TextView mVersionText;
	private View mLogoutButton;

	/** 退出登录：清除保存的用户，hasLogin() 随之为 false */
	public static void loginOut(Context context) {
		new PreferencesManager(context).clearUserInfo();
		Constants.InitValue(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more);
		super.onCreate(savedInstanceState);
		mPrefManager = new PreferencesManager(this);
		mVersionText = (TextView) findViewById(R.id.more_version_text);
		mLogoutButton = findViewById(R.id.more_logout);
		// One listener serves every menu row and onClick tells them apart by view id, so a new row
		// needs both an id here and a case in onClick.
		for (int id : new int[] { R.id.more_setting, R.id.more_shake, R.id.more_message,
				R.id.more_revelation, R.id.more_check_version, R.id.more_logout }) {
			findViewById(id).setOnClickListener(this);
		}
		showVersion();
		// Sent without waiting for anything; rows are filled in only if the reply parses, and
		// nothing is shown to the user on failure.
		requestMayLikeApps();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user may have logged in or out on another tab.
		mLogoutButton.setVisibility(hasLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_setting:
			start2Activity(this, SettingActivity.class);
			break;
		case R.id.more_shake:
			start2Activity(this, ShakeActivity.class);
			break;
		case R.id.more_message:
			openWithLogin(MyMessageActivity.class);
			break;
		case R.id.more_revelation:
			openWithLogin(RevelationActivity.class);
			break;
		case R.id.more_check_version:
			checkVersion();
			break;
		case R.id.more_logout:
			confirmLoginOut();
			break;
		default:
			break;
		}
	}

	/** 私信和爆料属于当前用户，未登录时先登录 */
	private void openWithLogin(Class<?> clazz) {
		if (hasLogin()) {
			start2Activity(this, clazz);
		} else {
			ActivityController.openLogin(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen opened by openWithLogin returns here, so the logout row is updated
		// without waiting for the next resume.
		mLogoutButton.setVisibility(hasLogin() ? View.VISIBLE : View.GONE);
	}

	/** Dialogs of a tab need the frame's window. */
	private Activity dialogOwner() {
		// Returns the parent activity when this screen is hosted in a tab frame, otherwise this
		// activity; confirmLoginOut and showUpdate both build their dialogs on it.
		return getParent() != null ? getParent() : this;
	}

	private void confirmLoginOut() {
		new CustomDialogUnTitle(dialogOwner(), "确定要退出登录吗？",
				new CustomDialogUnTitle.MyDialogUnTitleCallBack() {
					@Override
					public void confirm() {
						// The stored user is cleared before any view is touched, so the hasLogin()
						// checks in onResume and openWithLogin already see the logged-out state.
						loginOut(MoreActivity.this);
						// The "me" tab shows the old user until it is created again.
						if (getParent() instanceof FrameActivity) {
							((FrameActivity) getParent()).destoryTabContent(FrameActivity.TAB_PERSONAL);
						}
						mLogoutButton.setVisibility(View.GONE);
						showMsg("已退出登录");
					}

					@Override
					public void cancel() {
					}
				}).show();
	}

	/** 显示当前版本，已检测到的新版本优先 */
	private void showVersion() {
		// With null as the default, a missing value leaves detected null, which TextUtils.isEmpty
		// treats as empty.
		String detected = mPrefManager.getDetectedNewVersion(null);
		// Example: detected 2.1 with versionName 2.0 shows the new-version text; once the running
		// version equals the detected one, or nothing was detected, the current version is shown.
		if (!TextUtils.isEmpty(detected) && !detected.equals(versionName)) {
			mVersionText.setText("发现新版本 " + detected);
		} else {
			mVersionText.setText("当前版本 " + versionName);
		}
	}

	private void checkVersion() {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			json.put("version", versionName);
			// The handler shows a loading message in onStart and always hides it in onFinish,
			// whichever success or failure callback ran.
			ResponseClient.post("checkclientversion", json, false, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoading("正在检查新版本…");
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					CheckClientVersionManager.Result result = new CheckClientVersionManager()
							.parseJson(response);
					// A null result means the reply could not be parsed; a parsed reply with no
					// version info means the client is already current.
					if (result == null) {
						showMsg(R.string.analyse_data_failed);
					} else if (result.getVerionInfo() == null) {
						showMsg("已是最新版本");
					} else {
						showUpdate(result.getVerionInfo());
					}
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					showMsg(R.string.loading_server_failure);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showMsg(R.string.loading_server_failure);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}
			});
		} catch (Exception e) {
			// An error while building the JSON is only logged; no request is sent and the user
			// sees nothing.
			LogUtil.ex(e);
		}
	}

	private void showUpdate(final CheckClientVersionBean info) {
		// Saved before the dialog opens, so the version label changes even if the user picks the
		// later option.
		mPrefManager.setDetectedNewVersion(info.getVersion());
		showVersion();
		new CustomUpdateDialog(dialogOwner(), info.getVersion() + "\n" + info.getDescription(),
				"立即更新", "以后再说", new CustomUpdateDialog.UpCallBack() {
					@Override
					public void confirm() {
						// Confirm hands the download url to the system browser; cancel keeps the
						// saved version, so the label keeps showing it.
						ActivityManager.openBrowserOfSystem(MoreActivity.this, info.getUrl());
					}

					@Override
					public void cancel() {
					}
				}).show();
	}

	private void requestMayLikeApps() {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", Constants.imei);
			json.put("msisdn", Constants.userMobile);
			// Only the first page of ten is requested; this screen does no paging.
			json.put("pageindex", 1);
			json.put("pagesize", 10);
			ResponseClient.post("getmaylikeapplist", json, false, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "may like: " + response);
					MayLikeAppListManager.Result result = new MayLikeAppListManager().parseJson(response);
					if (result != null) {
						showMayLikeApps(result);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.ex(e);
		}
	}

	private void showMayLikeApps(MayLikeAppListManager.Result result) {
		LinearLayout list = (LinearLayout) findViewById(R.id.more_may_like_list);
		// Clearing first keeps the rows from doubling if the list is filled a second time.
		list.removeAllViews();
		for (final MayLikeAppListBean app : result.getMayLikeList()) {
			View row = View.inflate(this, R.layout.more_may_like_item, null);
			((TextView) row.findViewById(R.id.more_may_like_name)).setText(app.getName());
			((TextView) row.findViewById(R.id.more_may_like_description)).setText(app.getDescription());
			// Each row captures its own app through the final loop variable, so a tap opens that
			// app's url.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.openBrowserOfSystem(MoreActivity.this, app.getUrl());
				}
			});
			list.addView(row);
		}
	}
}
