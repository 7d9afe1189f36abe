/*
 * Stacks a 45 dp tab strip over a pager that takes all remaining height and keeps the two on the
 * same index both ways. Tabs and pages are only added in pairs by
 * addTabAndContentGenerateListener, so tab n always matches page n.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Tab strip (SlideTabWidget) over swipeable pages (ViewsChangePager) whose content is built on
 * first need. Tapping a tab shows its page; swiping to a page selects its tab.
 */
public class SlideTabHost extends LinearLayout {

	private SlideTabWidget mTabWidget;
	private ViewsChangePager mPager;

	public SlideTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTabWidget = new SlideTabWidget(context);
		int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				getResources().getDisplayMetrics());
		addView(mTabWidget, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
		mPager = new ViewsChangePager(context);
		// Zero height with weight 1 lets the pager fill whatever height the tab strip leaves.
		LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		pagerParams.weight = 1;
		addView(mPager, pagerParams);

		mTabWidget.setListener(new SlideTabWidget.SlideTabListener() {
			@Override
			public void onTabChanged(int oldIndex, int newIndex) {
				mPager.getViewPager().setCurrentItem(newIndex);
			}
		});
		// The pager keeps its own page listener (it builds the pages), so a swipe is noticed
		// through the scroll it causes.
		getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Scroll-changed events arrive here for any scroll in the window, so the tab is
				// chosen from the pager's current item rather than from the event; events are
				// skipped while getViewPager returns null.
				if (mPager.getViewPager() != null) {
					mTabWidget.selectTab(mPager.getViewPager().getCurrentItem(), false);
				}
			}
		});
	}

	public void addTabAndContentGenerateListener(String tabName, boolean isSelected,
			GenerateViewListener listener) {
		mTabWidget.addTab(tabName, isSelected);
		mPager.addTabAndContentGenerateListener(isSelected, listener);
	}

	public interface GenerateViewListener extends ViewsChangePager.GenerateViewListener {
	}
}
