/*
 * A LinearLayout that shows or hides a cover view depending on whether a float view has moved
 * above a reference view. On every computeScroll it compares the two views' vertical positions in
 * the window. setCoverView, setFloatView and setFloatParentView must all be called before that,
 * since checkFloatView uses all three without null checks.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithFloatView extends LinearLayout {

    /**日志输出标志*/
    private final String TAG = LinearLayoutWithFloatView.class.getSimpleName();
    /**浮动的View*/
    private View mFloatView;
    /**浮动View上面的View*/
    private View mFloatParentView;
    /**浮动的封面View*/
    private View mCoverView;
    /**浮动的View所在位置x-y*/
    private int[] mFloatViewLocation = new int[2];
    /**浮动的View上面的View所在位置x-y*/
    private int[] mFloatParentViewLocation = new int[2];

    public LinearLayoutWithFloatView(Context context) {
        super(context);
    }

    public LinearLayoutWithFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverView(View coverView){
        mCoverView = coverView;
    }

    public void setFloatView(View floatView) {
        this.mFloatView = floatView;
    }

    public void setFloatParentView(View parentView) {
        this.mFloatParentView = parentView;
    }

    public void checkFloatView() {
        mFloatParentView.getLocationInWindow(mFloatParentViewLocation);
        mFloatView.getLocationInWindow(mFloatViewLocation);
        // A negative offset means the float view lies above the reference view: a reference at y
        // 200 and a float view at 150 give -50, which shows the cover, while an equal or lower
        // position hides it.
        int offset = mFloatViewLocation[1] - mFloatParentViewLocation[1];
        if(offset < 0){
            mCoverView.setVisibility(View.VISIBLE);
        }else if(offset >= 0){
            mCoverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        checkFloatView();
    }
}
