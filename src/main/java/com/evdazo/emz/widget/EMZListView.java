/*
 * A ListView that pages in more data, with a footer row that shows load-more progress. When
 * loading more is on, stopping a scroll on the last row or tapping the footer calls the listener's
 * onLoadMore, if one is set. mState keeps loads from overlapping: tryLoadMore sets it to
 * STATE_LOADING_MORE and only stopLoadMore sets it back to STATE_NORMAL, so the caller must call
 * stopLoadMore when each load ends. setCanLoadMore turns the feature on or off by showing or
 * collapsing the footer, which stays in the list throughout.
 */
package com.evdazo.emz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evdazo.emz.util.LogUtil;

public class EMZListView extends ListView {

	/** Log输出标签 */
	private final String TAG = EMZListView.class.getSimpleName();
	/** 列表当前状态 */
	private int mState = STATE_NORMAL;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_LOADING_MORE = 1;
	/** 列表监听器 */
	private EMZListViewListener mListener;
	/** 是否可以加载更多 */
	private boolean mCanLoadMore = false;
	/** 加载更多列表底部页面 */
	private EMZListViewFooter mFooterView;
	/** Adapter */
	private BaseAdapter mAdapter;

	public EMZListView(Context context) {
		super(context);
		init(context);
	}

	public EMZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EMZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	/** 初始化 */
	@SuppressLint("NewApi")
	private void init(Context context) {
		// Over-scroll mode exists only from API level 9 (Gingerbread), so older devices skip the
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		setFooterDividersEnabled(true);
		// 设置加载更多Footer
		mFooterView = new EMZListViewFooter(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryLoadMore();
			}
		});
		// 初始不显示Footer
		mFooterView.hide();
		// 添加Footer
		addFooterView(mFooterView);
		setOnScrollListener(new AbsListView.OnScrollListener() {

			// Once a footer is added, getAdapter returns a wrapper whose count includes the footer
			// row. With 20 data rows the count is 21, so the check passes when position 20, the
			// footer, is the last visible row.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断页面滚动到底部自动加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mCanLoadMore
						&& getLastVisiblePosition() == getAdapter().getCount() - 1) {
					tryLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	/** 尝试加载更多 */
	private boolean tryLoadMore() {
		// Returns false and does nothing when loading more is off or a load is already running, so
		// repeated scroll stops or taps start at most one load.
		boolean handled = false;
		// 当可以加载更多时，且状态不是加载更多时
		if (mCanLoadMore && mState != STATE_LOADING_MORE) {
			mState = STATE_LOADING_MORE;
			mFooterView.setState(mState);
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
			LogUtil.d(TAG, "start load more");
			handled = true;
		}
		return handled;
	}

	/**
	 * 设置是否可以加载更多并更新底部状态
	 * 
	 * @param canLoadMore
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		LogUtil.d(TAG, "setCanLoadMore:" + canLoadMore);
		setFooterDividersEnabled(canLoadMore);
		mCanLoadMore = canLoadMore;
		if (mCanLoadMore) {
			// 显示加载更多：Footer 一直在列表中，已在View树上时也要恢复高度
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
		requestLayout();
	}

	/** 停止加载更多 */
	public void stopLoadMore() {
		LogUtil.d(TAG, "stopLoadMore");
		mState = STATE_NORMAL;
		mFooterView.setState(mState);
	}

	/** 设置ListView监听器 */
	public void setListener(EMZListViewListener listener) {
		mListener = listener;
	}

	/** EMZListView 监听器 */
	public interface EMZListViewListener {
		/** 加载更多 */
		public void onLoadMore(EMZListView listView);
	}

}
