/*
 * Draws one dot per child of the attached ViewFlow, centred in a row 16 dp apart, plus a brighter
 * dot at mPosition. The flow drives it: onSwitched snaps the position to a whole index, and
 * onScrolled sets it from the scroll offset so the dot glides between steps.
 */
package com.evdazo.emz.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per view of its ViewFlow; the white dot follows the flow while it scrolls.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	/** Position of the white dot, in views (fractional while scrolling). */
	private float mPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (mViewFlow.getWidth() > 0) {
			// With a 480 px wide flow, a scroll of 720 px gives 1.5, halfway between the second
			// and third dots; the width check avoids dividing by zero before layout.
			mPosition = h / (float) mViewFlow.getWidth();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mViewFlow == null ? 0 : mViewFlow.getChildCount();
		float density = getResources().getDisplayMetrics().density;
		float radius = 4 * density, gap = 16 * density, cy = getHeight() / 2f;
		float left = (getWidth() - (count - 1) * gap) / 2f;
		mPaint.setColor(0x66ffffff);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, cy, radius, mPaint);
		}
		if (count > 0) {
			mPaint.setColor(0xffffffff);
			canvas.drawCircle(left + mPosition * gap, cy, radius, mPaint);
		}
	}
}
