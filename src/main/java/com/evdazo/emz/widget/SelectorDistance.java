/*
 * Shows a full-screen drop-down popup listing three fixed distances in meters. It reports the
 * tapped distance and its formatted label to a Listener, then dismisses the popup. show() places
 * the arrow under the anchor arrow, builds a new PopupWindow on each call, and animates the list
 * in after a short delay.
 */
package com.evdazo.emz.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.SelectorArrowAnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorDistance {
	private final String TAG = SelectorDistance.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;

	private Listener mListener;

	private PopupWindow mPopupWindow;
	private View mListLayout;
	private ListView mListView;
	private View mContentView;
	private View mArrowView;

	private List<Integer> mDistanceList = new ArrayList<Integer>();

	public SelectorDistance(Context context, Listener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mListener = listener;

		mContentView = mInflater.inflate(R.layout.selector_sort_type, null);
		mListLayout = mContentView.findViewById(R.id.ll_list);
		mArrowView = mContentView.findViewById(R.id.iv_arrow);
		mArrowView = mContentView.findViewById(R.id.iv_arrow);
		mListView = (ListView) mContentView.findViewById(R.id.lv);

		// This order is the row order: position 0 is 500, 1 is 1000, 2 is 2000.
		mDistanceList.add(500);
		mDistanceList.add(1000);
		mDistanceList.add(2000);

		mListView.setAdapter(mAdapterType);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping position 1 gives 1000, which is passed on with the near_partner_n_meter
				// string formatted around it. The popup is then dismissed, so show() must already
				// have run.
				int discance = (Integer) mAdapterType.getItem(position);

				LogUtil.d(TAG, "distance is " + discance);

				if (mListener != null) {
					mListener.onDistanceSelected(
							discance,
							mContext.getString(R.string.near_partner_n_meter,
									discance));
				}
				mPopupWindow.dismiss();
			}
		});
	}

	private class ViewHolder {
		TextView nameTextView;
	}

	/**
	 * One row per distance, with no "all" entry. getItemId is always 0, so the click handler reads
	 * the item by position.
	 */
	private BaseAdapter mAdapterType = new BaseAdapter() {

		@Override
		public int getCount() {
			return mDistanceList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Integer getItem(int position) {
			return mDistanceList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.selector_business_zone_business_zone_item,
						parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			int distance = getItem(position);
			viewHolder.nameTextView.setText(mContext.getString(
					R.string.near_partner_n_meter, distance));
			return convertView;
		}

	};

	public void show(final View anchor, final View anchorArrowView) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView
				.getLayoutParams();
		Rect anchorViewArrowRect = new Rect();
		anchorArrowView.getGlobalVisibleRect(anchorViewArrowRect);
		// Centres the arrow on the anchor arrow's visible rect: left 100, right 140 and a width of
		// 20 give a margin of 110.
		lp.leftMargin = (int) ((anchorViewArrowRect.left + anchorViewArrowRect.right) / 2.0f - lp.width / 2.0f);

		mArrowView.setLayoutParams(lp);

		mPopupWindow = new PopupWindow(mContentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setAnimationStyle(R.style.DropDownList);

		// The negative vertical offset raises the popup by the arrow's layout height.
		mPopupWindow.showAsDropDown(anchor, 0, -lp.height);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				LogUtil.d(TAG, "onDismiss");
				// Cleared so a later show() starts from a fresh window; the arrow animation on the
				// anchor is reversed.
				mPopupWindow = null;
				SelectorArrowAnimationUtil.hide(anchorArrowView);
			}
		});

		// Any press that reaches the full-screen root, outside the list, dismisses the popup;
		// returning true consumes the touch.
		mContentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mPopupWindow.dismiss();
				}
				return true;
			}
		});

		// Hidden first and revealed 10 ms later with the drop-in animation, after the popup has
		// been shown.
		mListLayout.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListLayout.setVisibility(View.VISIBLE);
				mListLayout.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.drop_down_list_in));
			}
		}, 10);

		SelectorArrowAnimationUtil.show(anchorArrowView);
	}

	/**
	 * distanceText is the localized label built from the same distance value.
	 */
	public interface Listener {
		public void onDistanceSelected(int distance, String distanceText);
	}

}
