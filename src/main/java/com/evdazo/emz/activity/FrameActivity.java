/*
 * Hosts four tab pages as embedded activities through the local activity manager and swaps the
 * chosen page's window into one content frame. Choosing the personal tab without a stored user id
 * opens login instead; the login result rebuilds that tab and shows it, or falls back to home. The
 * back key is taken over for the whole frame to show an exit dialog. Push notification extras in
 * the launching or a later intent open the matching detail page.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityController;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.widget.ExitDialog;

/**
 * 主框架：底部四个标签（首页、附近、我的、更多），每个标签的页面是一个子 Activity。
 * "我的"需要登录；返回键弹出退出提示框；推送通知的附加数据打开对应页面。
 */
public class FrameActivity extends BaseActivityGroup implements View.OnClickListener {

	private final String TAG = FrameActivity.class.getSimpleName();

	static final int TAB_HOME = 0;
	static final int TAB_PERSONAL = 2;
	/**
	 * Only activity results with this request code refresh the personal tab.
	 */
	private static final int REQUEST_CODE_LOGIN = 101;

	/**
	 * Tab index i starts TAB_ACTIVITIES[i] and highlights TAB_BUTTONS[i], so the two arrays must
	 * stay in the same order, with TAB_HOME and TAB_PERSONAL pointing into them.
	 */
	private static final Class<?>[] TAB_ACTIVITIES = { HomeIndexNewActivity.class,
			NearActivity.class, PersonalNewActivity.class, MoreActivity.class };
	private static final int[] TAB_BUTTONS = { R.id.frame_tab_home, R.id.frame_tab_near,
			R.id.frame_tab_personal, R.id.frame_tab_more };

	private FrameLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_frame);
		super.onCreate(savedInstanceState);
		mContent = (FrameLayout) findViewById(R.id.frame_content);
		for (int id : TAB_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		onTabChanged(TAB_HOME);
		// Only on a fresh start, so a restored frame does not open the notification's page a
		// second time.
		if (savedInstanceState == null) {
			openNotification(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the newest intent.
		setIntent(intent);
		openNotification(intent);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			if (TAB_BUTTONS[i] == v.getId()) {
				onTabChanged(i);
			}
		}
	}

	/** 显示第 index 个标签；未登录时"我的"先打开登录页 */
	public void onTabChanged(int index) {
		// No stored user id means not logged in; the tab shown before stays selected.
		if (index == TAB_PERSONAL
				&& TextUtils.isEmpty(new PreferencesManager(this).getUserId(""))) {
			ActivityController.openLogin(this);
			return;
		}
		// SINGLE_TOP: a tab shown again gets onNewIntent instead of a new instance.
		Intent intent = new Intent(this, TAB_ACTIVITIES[index])
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The id "tab" plus the index names one page per tab, so returning to a tab shows the same
		// page with its state.
		Window window = getLocalActivityManager().startActivity("tab" + index, intent);
		// Only one tab's window is attached at a time.
		mContent.removeAllViews();
		mContent.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			findViewById(TAB_BUTTONS[i]).setSelected(i == index);
		}
	}

	/** 销毁第 index 个标签的页面，下次显示时重新创建 */
	public void destoryTabContent(int index) {
		getLocalActivityManager().destroyActivity("tab" + index, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGIN) {
			// The personal page is destroyed in every case so it is rebuilt for the current user;
			// with still no user id, home is shown instead, which also keeps onTabChanged from
			// opening login again.
			destoryTabContent(TAB_PERSONAL);
			onTabChanged(TextUtils.isEmpty(new PreferencesManager(this).getUserId(""))
					? TAB_HOME : TAB_PERSONAL);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handled here before any tab sees it: a tab that finished itself would finish the frame.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The dialog opens on key up only, once per press; the down event is consumed too so
			// no tab reacts to it.
			if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
				new ExitDialog(this).show();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 推送通知：notification_extra_type 为 int（GetNoticeReceiver）或 String（JPushReceiver），
	 * 0 网页、1 商户、2 优惠券、3 团购，notification_extra_id 为目标 id（类型 0 没有 url 时即网址）
	 */
	private void openNotification(Intent intent) {
		// getExtras is null for an intent without extras, so it is checked before reading the
		// type.
		Object type = intent.getExtras() == null ? null
				: intent.getExtras().get("notification_extra_type");
		if (type == null) {
			return;
		}
		String id = intent.getStringExtra("notification_extra_id");
		LogUtil.d(TAG, "notification type=" + type + " id=" + id);
		// String.valueOf folds the int and String forms into one switch: int 2 and "2" both reach
		// the coupon case.
		switch (String.valueOf(type)) {
		case "0":
			String url = intent.getStringExtra("notification_extra_url");
			ActivityManager.openBrowserOfApp(this, TextUtils.isEmpty(url) ? id : url);
			break;
		case "1":
			ActivityManager.openPartnerDetail(this, id);
			break;
		case "2":
			try {
				// The coupon opener needs an int id; a missing or non-numeric id is logged and
				// nothing opens.
				ActivityManager.openCouponDetail_Group(this, Integer.parseInt(id));
			} catch (NumberFormatException e) {
				LogUtil.ex(e);
			}
			break;
		case "3":
			ActivityManager.openGroupBydetail(this, id);
			break;
		default:
			break;
		}
	}
}
