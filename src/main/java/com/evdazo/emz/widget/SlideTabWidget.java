/*
 * Draws a row of equal-width text buttons above a strip holding a colored indicator line, and
 * slides that line under whichever tab is chosen. addTab appends a button tagged with its position
 * and resizes the line to the screen width divided by the tab count. A click reads that tag and
 * calls selectTab, which updates every button's selected state, animates the line from the old
 * slot to the new one and, if asked, tells the listener. The current index and the button list are
 * shared by all of these steps.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideTabWidget extends LinearLayout {

	private final String TAG = SlideTabWidget.class.getSimpleName();
	private int mCurrentTabIndex = 0;
	private List<Button> mButtonList = new ArrayList<Button>();
	private int mScreenWidth;
	private LinearLayout mTabButtonLayout;
	private LinearLayout mTabLineLayout;
	private ImageView mLineView;
	private SlideTabListener mListener;

	public SlideTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideTabWidget(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(2130837984);
		// Tab width comes from the display width, not the view's measured width, so the line
		// matches the buttons only when the widget spans the screen.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mTabButtonLayout = new LinearLayout(context);
		// Height 0 with weight 1 gives the button row all vertical space left after the line strip
		// takes its wrap_content height.
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0);
		tabLayoutParams.weight = 1;
		addView(mTabButtonLayout, tabLayoutParams);

		tabLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mTabLineLayout = new LinearLayout(context);
		mTabLineLayout.setBackgroundResource(2130837970);
		addView(mTabLineLayout, tabLayoutParams);

		// Indicator line under the selected tab
		mLineView = new ImageView(context);
		mLineView.setImageDrawable(new ColorDrawable(0xFF2A80B1));
		// No tabs exist yet, so getButtonWith returns 0 and the line starts zero-wide; every
		// addTab resizes it.
		mLineView.setLayoutParams(new LayoutParams(getButtonWith(),
				LayoutParams.FILL_PARENT));
		mTabLineLayout.addView(mLineView);
		setLineViewLocationAndSize();
	}

	public void setListener(SlideTabListener listener) {
		mListener = listener;
	}

	public void addTab(String tabName, boolean isSelected) {
		Button button = new Button(getContext());
		button.setText(tabName);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.FILL_PARENT);
		tabLayoutParams.weight = 1;
		mTabButtonLayout.addView(button, tabLayoutParams);
		button.setBackgroundResource(0);
		button.setTextColor(getContext().getResources().getColorStateList(
				R.color.slide_tab_button_text));
		button.setTextSize(16);
		// The tag is the list size before the add, which is exactly the index this button gets;
		// the click listener reads it back.
		button.setTag(mButtonList.size());
		if (isSelected) {
			button.setSelected(true);
			// Selecting during add only records the index for the following placement call; no
			// animation runs and no listener is told.
			mCurrentTabIndex = mButtonList.size();
		}
		mButtonList.add(button);
		button.setOnClickListener(mOnTabClickListenr);
		setLineViewLocationAndSize();
	}

	public void selectTab(int index, boolean tiggerOnTabChanged) {
		// Choosing the tab that is already current does nothing, not even a listener call.
		if (mCurrentTabIndex != index) {
			LogUtil.d(TAG, "changeTab");
			int oldIndex = mCurrentTabIndex;
			mCurrentTabIndex = index;
			int size = mButtonList.size();
			Button button;
			for (int n = 0; n < size; n++) {
				button = mButtonList.get(n);
				if (mCurrentTabIndex != n) {
					button.setSelected(false);
				} else {
					button.setSelected(true);
				}
			}
			startTabLineAnimation(oldIndex, mCurrentTabIndex);
			if (tiggerOnTabChanged && mListener != null) {
				mListener.onTabChanged(oldIndex, mCurrentTabIndex);
			}
		}
	}

	private int getButtonWith() {
		// Float division then truncation, e.g. width 1080 with 3 tabs gives 360 per tab.
		return mButtonList.size() == 0 ? 0
				: ((int) (1.0f * mScreenWidth / mButtonList.size()));
	}

	private void setLineViewLocationAndSize() {
		int buttonWidth = getButtonWith();
		// Padding of 20% per side, 72px for a 360px tab, leaves the color in the middle 60% of the
		// tab.
		int margin = (int) (buttonWidth * 0.2);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLineView
				.getLayoutParams();
		layoutParams.width = buttonWidth;
		// The margin puts the line under the current tab, e.g. index 2 at 360px starts at 720.
		layoutParams.leftMargin = mCurrentTabIndex * buttonWidth;
		mLineView.setPadding(margin, 0, margin, 0);
		mLineView.setLayoutParams(layoutParams);
	}

	private void startTabLineAnimation(int oldIndex, int newIndex) {
		mLineView.clearAnimation();
		int buttonWidth = getButtonWith();
		int left = mLineView.getLeft();
		// TranslateAnimation offsets are relative to the laid-out position, so subtracting getLeft
		// turns slot positions into deltas; with left 0, moving from tab 0 to 2 at 360px runs 0 to
		// 720. Fill-after keeps the line at the end because the layout margin itself is not
		// changed here.
		Animation animation = new TranslateAnimation(oldIndex * buttonWidth
				- left, newIndex * buttonWidth - left, 0, 0);
		animation.setDuration(300L);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		mLineView.startAnimation(animation);
	}

	private OnClickListener mOnTabClickListenr = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tabIndex = (Integer) v.getTag();
			LogUtil.d(TAG, "onClick:" + tabIndex);
			selectTab(tabIndex, true);
		}
	};

	/**
	 * Receives the previous and new index, only for clicks or selectTab calls with the trigger
	 * flag set.
	 */
	public interface SlideTabListener {
		public void onTabChanged(int oldIndex, int newIndex);
	}
}
