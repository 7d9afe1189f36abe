/*
 * Shows a full-screen drop-down popup listing caller-supplied sort types and highlights the last
 * one chosen. A pick reports the type's id as a string, plus its name, to a Listener. The list and
 * listener are fixed at construction. show() centers the arrow under the anchor, marks the filter
 * text and icon selected, opens the window and clears them again on dismiss. The highlighted
 * position starts at 0, so the first type is highlighted before any pick.
 */
package com.evdazo.emz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.SelectorArrowAnimationUtil;
import com.evdazo.emz.util.ViewUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class SelectorSortType {
	private final String TAG = SelectorSortType.class.getSimpleName();
	
	private Context mContext;
	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;
	private Listener mListener;
	private View mContentView;
	private ListView mListView;
	private List<SortType> mSortTypeList;
	
	private View mListLayout;
	private View mArrowView;
	
	/**
	 * sortTypeList is kept by reference and read by the adapter on every bind, so later changes to
	 * it show on the next bind.
	 */
	public SelectorSortType(Context context, Listener listener, List<SortType> sortTypeList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListener = listener;
		mContentView = mInflater.inflate(R.layout.selector_sort_type, null);
		mListLayout = mContentView.findViewById(R.id.list_stype_bg);
		mArrowView = mContentView.findViewById(R.id.arrow_view);
		mListView = (ListView) mContentView.findViewById(R.id.sort_type_lv);
		this.mSortTypeList = sortTypeList;
		mListView.setAdapter(mAdapterType);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SortType type = (SortType) mAdapterType.getItem(position);
				LogUtil.d(TAG, "select type: " + type);
				// Stores the position so the adapter marks this row as selected on later binds.
				setSelectPosition(position);
				if(mListener != null){
					// The id is reported as a string; for example, SortType(3, name) reports "3".
					mListener.onTypeSelected(String.valueOf(type.id), type.name);
				}
				mPopupWindow.dismiss();
			}
		});
	}
	
	public void show(View anchor, final View anchorArrowView, final View textFilter, final View iconFilter){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView.getLayoutParams();
		Rect anchorViewArrowRect = new Rect();
		anchorArrowView.getGlobalVisibleRect(anchorViewArrowRect);
		// Same centering as the category selector: the midpoint of the anchor arrow's global rect
		// minus half the arrow width.
		lp.leftMargin = (int) (((anchorViewArrowRect.left + anchorViewArrowRect.right) / 2.0f) - (lp.width / 2.0f));
		mArrowView.setLayoutParams(lp);
		mPopupWindow = new PopupWindow(mContentView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setAnimationStyle(R.style.DropDownList);
		// The negative y offset shifts the popup up by the arrow view's height.
		mPopupWindow.showAsDropDown(anchor, 0, -lp.height);
		
		textFilter.setSelected(true);
		iconFilter.setSelected(true);
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LogUtil.d(TAG, "onDismiss");
				textFilter.setSelected(false);
				iconFilter.setSelected(false);
				mPopupWindow = null;
				SelectorArrowAnimationUtil.hide(anchorArrowView);
			}
		});
		// A touch that reaches the full-window root, outside the list, dismisses the popup. Every
		// touch it receives is consumed.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mPopupWindow.dismiss();
				}
				return true;
			}
		});
		
		// INVISIBLE keeps the list's layout space while it waits 10 ms, after which it is revealed
		// with the slide-from-top animation.
		mListLayout.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListLayout.setVisibility(View.VISIBLE);
				ViewUtil.addSlideTopAnimation(mListLayout);
			}
		}, 10);
		
		SelectorArrowAnimationUtil.show(anchorArrowView);
	}
	
	private BaseAdapter mAdapterType = new BaseAdapter() {

		@Override
		public int getCount() {
			return mSortTypeList.size();
		}

		@Override
		public SortType getItem(int position) {
			return mSortTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the SortType id, not the position.
			return getItem(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.selector_business_zone_business_zone_item, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder)convertView.getTag();
			SortType type = getItem(position);
			viewHolder.nameTextView.setText(type.name);
			// Selection compares positions, so reordering the list moves the highlight to whatever
			// row now sits at the stored position.
			viewHolder.nameTextView.setSelected(selectPosition == position);
			return convertView;
		}

	};
	
	
	public static interface Listener{
		public void onTypeSelected(String typeId, String name);
	}
	
	private class ViewHolder{
		TextView nameTextView;
	}
	
	/**
	 * A numeric id paired with a display label. The fields are package-visible and are assigned
	 * only in the constructor.
	 */
	public static class SortType{
		int id;
		String name;
		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
		public SortType(int id, String name) {
			super();
			this.id = id;
			this.name = name;
		}
		@Override
		public String toString() {
			return "Type [id=" + id + ", name=" + name + "]";
		}
	}
	
	/**
	 * Position of the last clicked row; it stays 0 until the first click.
	 */
	private int selectPosition = 0; 
	private void setSelectPosition(int pos){
		selectPosition = pos;
	}
}
