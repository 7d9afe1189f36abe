/*
 * Hosts a ViewPager whose pages are empty FrameLayouts filled lazily: each added page registers a
 * GenerateViewListener, whose view is built and inserted 250 ms after the page is first selected
 * on add or first scrolled to. Three lists indexed by page position hold the frame, the listener
 * and a generated flag; every add grows all three together. The adapter returns the stored frames
 * themselves as page keys, so content persists across swipes.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evdazo.emz.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewsChangePager extends LinearLayout {

	private final String TAG = ViewsChangePager.class.getSimpleName();
	private List<FrameLayout> mFrameLayoutList = new ArrayList<FrameLayout>();
	private List<GenerateViewListener> mGenerateViewListenerList = new ArrayList<GenerateViewListener>();
	private List<Boolean> mHasGeneratedView = new ArrayList<Boolean>();
	private ViewPager mViewPager;

	public ViewsChangePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public ViewsChangePager(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void addTabAndContentGenerateListener(boolean isSelected,
			GenerateViewListener listener) {

		// The pager is built on the first add, so getViewPager returns null until a page exists.
		if (mViewPager == null) {
			mViewPager = new ViewPager(getContext());
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);
			addView(mViewPager, layoutParams);
		}

		FrameLayout newFrameLayout = new FrameLayout(getContext());
		newFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mFrameLayoutList.add(newFrameLayout);
		mHasGeneratedView.add(false);
		mGenerateViewListenerList.add(listener);

		if (isSelected) {
			generateView(mFrameLayoutList.size() - 1);
		}
		// The count must grow before setCurrentItem, which clamps the item to the adapter's count.
		mAdapter.notifyDataSetChanged();

		if (isSelected) {
			mViewPager.setCurrentItem(mFrameLayoutList.size() - 1);
		}
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	// Creates the page content once, shortly after it is first needed
	private void generateView(final int index) {
		if (!mHasGeneratedView.get(index)) {
			// The flag is set before the delayed task runs, so repeated scroll callbacks during
			// the 250 ms, while the frame is still empty, queue no second generation.
			mHasGeneratedView.set(index, true);
			// A no-argument Handler uses the calling thread's looper; the callers here are UI
			// callbacks, so the view is built on the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					GenerateViewListener listener = mGenerateViewListenerList
							.get(index);
					View view = listener.generateView();
					if (view.getLayoutParams() == null) {
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						view.setLayoutParams(lp);
					}
					mFrameLayoutList.get(index).addView(view);
				}
			}, 250L);
		}
	}

	private PagerAdapter mAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public int getCount() {
			return mFrameLayoutList.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.d(TAG, "destroyItem:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogUtil.d(TAG, "instantiateItem:" + position);
			FrameLayout frameLayout = mFrameLayoutList.get(position);
			// destroyItem leaves frames attached, so a frame may still sit in the container;
			// adding a view that already has a parent would throw.
			if (frameLayout.getParent() == null) {
				container.addView(frameLayout);
			}
			return frameLayout;
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int pageIndex) {
			LogUtil.d(TAG, "onPageSelected:" + pageIndex);
		}

		public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
			LogUtil.d(TAG, "onPageScrolled:" + pageIndex);
			// pageIndex is the leftmost visible page while dragging; an empty frame gets
			// generated, a filled one only relaid out.
			if (mFrameLayoutList.get(pageIndex).getChildCount() == 0) {
				generateView(pageIndex);
			} else {
				mFrameLayoutList.get(pageIndex).requestLayout();
			}
		}

		public void onPageScrollStateChanged(int state) {
			LogUtil.d(TAG, "onPageScrollStateChanged:" + state);

		}

	};

	/**
	 * Returns one page's content; the flag in generateView limits this to one call per page.
	 */
	public interface GenerateViewListener {
		public View generateView();
	}
}
