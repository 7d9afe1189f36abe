/*
 * Keeps the right compound-drawable slot holding the clear icon only while the field is focused
 * and non-empty; text and focus changes both re-run updateClearIcon, and a touch released over
 * that slot empties the text, which re-runs it and hides the icon.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows a clear icon at its right end while it has focus and text; touching the
 * icon empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, so an icon set there in the layout is used, otherwise a
		// platform icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here: a 20 px
		// text size gives a 30 px square.
		int size = (int) (getTextSize() * 1.5f);
		mClearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch counts only while the icon is shown and the release falls between the icon's
		// left edge and the right padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void updateClearIcon() {
		// Called from the super constructor through onTextChanged, before the field is set.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
	}
}
