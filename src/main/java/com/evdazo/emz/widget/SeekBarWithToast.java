/*
 * Shows a label over the thumb of this seek bar. showTextView cancels any pending hide, makes the
 * label visible and moves it above the thumb, while hideTextView hides it one second later.
 * setTextView must be called before either, and the label's layout params must be
 * RelativeLayout.LayoutParams.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarWithToast extends SeekBar {
	private Handler mHandler = new Handler();
	private TextView mTextView;
	
	public SeekBarWithToast(Context context) {
		super(context);
		init(context);
	}

	public SeekBarWithToast(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SeekBarWithToast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setTextView(TextView v) {
		mTextView = v;
		mTextView.setVisibility(View.INVISIBLE);
	}

	private void init(Context context) {
	}

	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mTextView.setVisibility(View.INVISIBLE);
		}
	};

	public void showTextView() {
		
		// Without this, a hide queued by an earlier hideTextView would blank the label shortly
		// after it reappears.
		mHandler.removeCallbacks(mHideRunnable);
		
		mTextView.setVisibility(View.VISIBLE);
		showMessage(String.valueOf(getProgress()));
	}

	public void hideTextView() {
		mHandler.postDelayed(mHideRunnable, 1000L);
	}

	public void showMessage(String message) {

		// Center the label horizontally over the current thumb position
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mTextView
				.getLayoutParams();
		// Width 300, padding 10 each side, progress 50 of 100, label width 40: 280 × 0.5 − 20 =
		// 120, plus getLeft() + 10.
		p.leftMargin = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * (getProgress() * 1.0f / getMax())
				- mTextView.getWidth() / 2)
				+ getLeft() + getPaddingLeft();

		mTextView.setLayoutParams(p);

		mTextView.setText(message);
	} 
}
