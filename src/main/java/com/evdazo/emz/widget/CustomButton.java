/*
 * Button subclass that adds nothing; it only passes the layout attributes on to Button.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button used in layouts as a title-bar button.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
