/*
 * Horizontal five-star rating control. init loads the on and off star drawables, adds five
 * fixed-size star buttons separated by weighted spacers, and starts at one star. Clicking a star
 * sets the value to its position plus one. setValue then repaints every button, so stars up to the
 * value use the on drawable and the rest the off drawable.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.emz.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CommentRatingBar extends LinearLayout {
	private Drawable mOnDrawable;
	private Drawable mOffDrawable;

	/**
	 * Current rating, kept within 0 to STAR_SIZE by setValue.
	 */
	private int mValue;

	private List<View> mStarButtonList = new ArrayList<View>();
	private final int STAR_SIZE = 5;
	private View.OnClickListener mOnStarButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The tag holds the zero-based index set in addStarButtons, so the third star (tag 2)
			// gives a value of 3.
			int index = (Integer) v.getTag();
			setValue(index + 1);
		}
	};
	
	public CommentRatingBar(final Context context) {
		super(context);
		init(context);
	}

	public CommentRatingBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public int getValue() {
		return mValue;
	}

	private void init(final Context context) {
		Resources res = context.getResources();
		mOnDrawable = res.getDrawable(R.drawable.map_comment_rating_star_on);
		mOffDrawable = res.getDrawable(R.drawable.map_comment_rating_star_off);
		mOnDrawable.setBounds(0, 0, mOnDrawable.getIntrinsicWidth(),
				mOnDrawable.getIntrinsicHeight());
		mOffDrawable.setBounds(0, 0, mOffDrawable.getIntrinsicWidth(),
				mOffDrawable.getIntrinsicHeight());

		addStarButtons(context);
		setValue(1);
	}

	private void addStarButtons(Context context) {
		for (int i=0; i<STAR_SIZE; i++) {
			Button starButton = new Button(context);
			starButton.setBackgroundResource(R.drawable.map_button_success);
			// At density 2 this is (int)(0.5 + 34.66) = 35 pixels square.
			int size = dip2px(17.33f);
			LayoutParams lp = new LayoutParams(size, size);
			addView(starButton, lp);
			mStarButtonList.add(starButton);
			starButton.setTag(i);
			starButton.setOnClickListener(mOnStarButtonClickListener);
			
			if (i != STAR_SIZE -1) {
				// Add a divider
				View dividerView = new View(context);
				// A zero-size view with weight 1 sits between each pair of stars, four in all, and
				// splits the spare width evenly so the stars spread across the bar.
				lp = new LayoutParams(0, 0);
				lp.weight = 1;
				addView(dividerView, lp);
			}
		}
	}
	
	/**
	 * Values below 1 clamp to 0, leaving every star off, and values above 5 clamp to 5;
	 * setValue(3) turns on buttons 0 to 2 and turns off 3 and 4.
	 */
	public void setValue(final int value) {
		int starValue = value;
		if (value < 1) {
			starValue = 0;
		} else if (value > STAR_SIZE) {
			starValue = STAR_SIZE;
		}
		mValue = starValue;

		for (int i = 0; i < starValue; i++) {
			mStarButtonList.get(i).setBackgroundDrawable(mOnDrawable);
		}
		
		for (int i = starValue; i < STAR_SIZE; i++) {
			mStarButtonList.get(i).setBackgroundDrawable(mOffDrawable);
		}
	}
	
	/**
	 * Rounds dip times screen density to the nearest pixel; if reading the density throws, the dip
	 * value is returned truncated, so 17.33 becomes 17.
	 */
	public int dip2px(float dip) {
		try {
			dip = (int) (0.5 + dip * getResources().getDisplayMetrics().density);
		} catch(Exception e) {

		}
		return (int) dip;
	}
}
