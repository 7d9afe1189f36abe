/*
 * Shows the signed-in user's member card from Constants.user and Constants.userMobile; a user who
 * is not logged in gets a toast and the screen closes at once. The level line gets an icon only
 * for the levels levelIcon maps, and the card number uses a font from assets.
 */
package com.evdazo.emz.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.Util;

/**
 * 会员卡：登录用户的昵称、会员等级、荣誉积分和卡号（绑定的手机号），取自 Constants（个人中心刷新后保存的用户）
 */
public class MembershipCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_membership_card);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("会员卡");
		if (!hasLogin()) {
			showToast("请先登录");
			finish();
			// The return keeps the fields from being filled when there is no logged-in user.
			return;
		}
		EmzUser user = Constants.user;
		((TextView) findViewById(R.id.card_name)).setText(user.getScreenName());
		TextView level = (TextView) findViewById(R.id.card_level);
		level.setText("会员等级：" + Util.getRankString(user.getCustomerLevel()));
		int icon = levelIcon(user.getCustomerLevel());
		// 0 from levelIcon means no icon, so the level text stays without a drawable.
		if (icon != 0) {
			level.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
		((TextView) findViewById(R.id.card_score)).setText("荣誉积分：" + user.getHonorScore());
		TextView number = (TextView) findViewById(R.id.card_number);
		// If the font asset cannot be loaded, the error is logged and the number keeps the default
		// typeface.
		try {
			number.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lct_7.ttf"));
		} catch (Exception e) {
			LogUtil.ex(e);
		}
		number.setText(Constants.userMobile);
	}

	/**
	 * Only levels 1, 2, 4 and 8 have an icon; any other level gives 0.
	 */
	private int levelIcon(int level) {
		switch (level) {
		case 1:
			return R.drawable.ic_level_dama;
		case 2:
			return R.drawable.ic_level_tongdama;
		case 4:
			return R.drawable.ic_level_yindama;
		case 8:
			return R.drawable.ic_level_jindama;
		default:
			return 0;
		}
	}
}
