/*
 * Measures itself and every child to the exact size it is given, lays child i at i widths to the
 * right, and shows one child by scrolling. A horizontal drag moves the content with the finger; on
 * release snapToScreen picks the target child and starts a Scroller that computeScroll advances
 * frame by frame. Every scroll change, dragged or animated, is forwarded to the FlowIndicator.
 */
package com.evdazo.emz.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal flow of views: its children side by side, one screen wide each; a swipe of more than
 * a fifth of the width moves to the next or previous one. FlowIndicator listens to its view
 * switches and scrolling.
 */
public class ViewFlow extends ViewGroup {

	private final Scroller mScroller;
	private final int mTouchSlop;
	private float mDownX, mLastX;
	private int mCurrent;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public int getSelectedItemPosition() {
		return mCurrent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// Re-applying the current child's offset keeps it in view after a resize, but only when no
		// animation is running, so a snap under way is not cut short.
		if (mScroller.isFinished()) {
			scrollTo(mCurrent * w, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here as well because a child may consume the down
			// event, and then onTouchEvent never sees it.
			mDownX = mLastX = ev.getX();
		}
		// Once the drag passes the touch slop the gesture is taken over, and its later events come
		// to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mScroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On a 500 px wide flow a drag of more than 100 px to the left moves to the next
			// child, more than 100 px to the right to the previous one, and anything shorter
			// returns to the current one.
			float dx = ev.getX() - mDownX, step = getWidth() / 5f;
			snapToScreen(dx < -step ? mCurrent + 1 : dx > step ? mCurrent - 1 : mCurrent);
			return true;
		}
		return false;
	}

	private void snapToScreen(int which) {
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		int dx = which * getWidth() - getScrollX();
		// The duration in ms equals the distance in px: a 240 px snap takes 240 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (which != mCurrent) {
			mCurrent = which;
			if (mIndicator != null) {
				mIndicator.onSwitched(getChildAt(which), which);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
