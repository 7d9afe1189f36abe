/*
 * Hosts the favorites screen as two tabs, each running its own MyFavoritesActivity through the
 * group's local activity manager. The tag goes into the intent extra so each embedded activity
 * knows whether to load products or partners.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.R;
import com.evdazo.emz.widget.SlideTabHost;

/**
 * 我的收藏：商品和商户两个标签，各是一个 MyFavoritesActivity
 */
public class MyFavoritiesHomeActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygrouppurchase_home);
		tbSetBarTitleText("我的收藏");
		SlideTabHost tabHost = (SlideTabHost) findViewById(R.id.slidetabhost);
		tabHost.addTabAndContentGenerateListener("商品", true, getTabListener(MyFavoritesActivity.TAG_PRODUCT));
		tabHost.addTabAndContentGenerateListener("商户", false, getTabListener(MyFavoritesActivity.TAG_PARTNER));
	}

	/**
	 * Each tab is started under its tag as the id ("1" for products, "2" for partners), so each
	 * tab has its own embedded activity.
	 */
	private SlideTabHost.GenerateViewListener getTabListener(final int tag) {
		return new SlideTabHost.GenerateViewListener() {

			@Override
			public View generateView() {
				Intent intent = new Intent(MyFavoritiesHomeActivity.this, MyFavoritesActivity.class);
				intent.putExtra(MyFavoritesActivity.EXTRA_TAG, tag);
				return getLocalActivityManager().startActivity(String.valueOf(tag), intent).getDecorView();
			}
		};
	}
}
