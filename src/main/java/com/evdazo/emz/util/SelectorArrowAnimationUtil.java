package com.evdazo.emz.util;

import android.view.View;

/**
 * 下拉选择框打开时箭头转向上，关闭时转回
 */
public class SelectorArrowAnimationUtil {

	private static final long DURATION = 200;

	public static void show(View arrow) {
		arrow.animate().rotation(180).setDuration(DURATION).start();
	}

	public static void hide(View arrow) {
		arrow.animate().rotation(0).setDuration(DURATION).start();
	}
}
