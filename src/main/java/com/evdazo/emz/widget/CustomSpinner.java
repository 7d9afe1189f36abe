/*
 * Button that acts as a selection list. It shows the selected item's text, or a default text when
 * nothing valid is selected, and on click opens a title-less dialog listing every item as its own
 * button. Items and the initial index can come from XML attributes, which are read before the
 * click handler is set. Choosing an item dismisses the popup, stores the index, updates the button
 * text and notifies the listener if one is set. The inner dialog and adapter read mItems and
 * mPopupView straight from the outer spinner.
 */
package com.evdazo.emz.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evdazo.emz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner is used for selection.
 */
public class CustomSpinner extends Button {
	private List<String> mItems = new ArrayList<String>();
	/**
	 * -1 means no selection; any index outside the item list also shows the default text.
	 */
	private int mSelectedIndex = -1;

	/**
	 * The most recently shown popup; item clicks dismiss this one.
	 */
	private PopupView mPopupView;

	private OnItemSelectedListener mOnItemSelectedListener;
		
	/**
	 * Stays null with the context-only constructor, since attributes are read only in the other
	 * two.
	 */
	private String mDefaultText;

	public CustomSpinner(final Context context) {
		super(context);
		init(context);
	}

	public CustomSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		fillViewFromAttrs(context, attrs);
		init(context);
	}

	public CustomSpinner(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		fillViewFromAttrs(context, attrs);
		init(context);
	}

	private void fillViewFromAttrs(final Context context,
			final AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomSpinner);
		
		// default text
		mDefaultText = a.getString(2);
		
		// items array resource
		int itemResId = a.getResourceId(0, 0);
		// A zero resource id means the attribute is absent, which leaves the item list empty.
		if (itemResId != 0) {
			String[] items = context.getResources()
					.getStringArray(itemResId);
			List<String> tempItems = new ArrayList<String>();
			for (String string : items) {
				tempItems.add(string);
			}
			setItems(tempItems);
		}
		
		// selected index
		int selectedIndex = a.getInt(1, -1);
		if (selectedIndex != -1) {
			// Text will be set in setSelectedIndex if index is set.
			setSelectedIndex(selectedIndex);
		} else {
			// Show the default text if index is not set.
			setText();
		}
		// Returns the TypedArray to the shared pool, so no attribute may be read after this.
		a.recycle();
	}

	private void init(final Context context) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A new popup is built on every click, so it always lists the current items; with
				// no items a toast appears instead.
				if (mItems.size() > 0) {
					mPopupView = new PopupView(getContext());
					mPopupView.show();
				} else {
					Toast.makeText(context, "没有可选的项", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public List<String> getItems() {
		return mItems;
	}

	/**
	 * Keeps the given list itself and the current index, so an index that was valid may now fall
	 * outside the list and show the default text.
	 */
	public void setItems(final List<String> items) {
		mItems = items;
		setText();
	}

	public void setItems(final String[] items) {
		List<String> list = new ArrayList<String>();
		for (String item : items) {
			list.add(item);
		}
		setItems(list);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * The index is not checked here; setText falls back to the default text when it is out of
	 * range.
	 */
	public void setSelectedIndex(final int selectedIndex) {
		mSelectedIndex = selectedIndex;
		setText();
	}
	
	/**
	 * With three items, indexes 0 to 2 show that item, while -1 or 3 show mDefaultText, which may
	 * be null.
	 */
	private void setText() {
		int itemSize = mItems.size();
		if (itemSize == 0) {
			setText(mDefaultText);
		} else {
			int indexToShow = mSelectedIndex;
			if (indexToShow < 0) {
				setText(mDefaultText);
			} else if (indexToShow > itemSize - 1) {
				setText(mDefaultText);
			} else {
				// Select existing item.
				setText(mItems.get(indexToShow));
			}
		}
	}

	private class PopupView extends Dialog {

		private ListView mListView;

		public PopupView(final Context context) {
			super(context);

			Window window = getWindow();
			// Window features must be requested before content is set, which is why this runs in
			// the constructor and not in onCreate.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
		}

		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			LinearLayout linearLayout = new LinearLayout(getContext());
			setContentView(linearLayout);

			ScrollView scrollView = new ScrollView(getContext());
			// At density 1.5 this gives (int)(0.5 + 45) = 45 pixels above and below the list.
			int margin = dip2px(30);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, margin, 0, margin);
			scrollView.setLayoutParams(lp);
			linearLayout.addView(scrollView);
			
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			PopViewAdapter adapter = new PopViewAdapter();
			int size = adapter.getCount();
			// Each row is made with a null convertView, so the adapter inflates a fresh view per
			// item; a divider precedes every row but the first, giving n-1 dividers for n items.
			for (int i = 0; i < size; i++) {
				if (i != 0) {
					View dividerView = new View(getContext());
					dividerView.setBackgroundResource(R.drawable.map_divider);

					layout.addView(dividerView, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				layout.addView(adapter.getView(i, null, null), new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private class PopViewAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The tag read next is the position stored in getView.
				mPopupView.dismiss();
				int index = (Integer) v.getTag();
				setSelectedIndex(index);
				if (mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelectedListener(index);
				}
			}
		};
		
		public PopViewAdapter() {
			mInflater = LayoutInflater.from(getContext());
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public String getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.map_spinner_popview_item, null);
				
				PopViewItemViewHolder viewHolder = new PopViewItemViewHolder();
				viewHolder.button = (Button) convertView.findViewById(R.id.map_spinner_popview_item_btn);
				viewHolder.button.setOnClickListener(mOnItemClickListener);					

				convertView.setTag(viewHolder);		
			}
			
			PopViewItemViewHolder viewHolder = (PopViewItemViewHolder) convertView.getTag();
			
			// The first row gets the top background, the last the bottom one and the rest the
			// middle one; a single item shows only the top background, and two items show top then
			// bottom.
			if (position > 0) {
				if (position < getCount() - 1) {
					viewHolder.button.setBackgroundResource(R.drawable.map_selector_popview_item_middle);
				} else {
					viewHolder.button.setBackgroundResource(R.drawable.map_selector_popview_item_down);
				}
			} else {
				viewHolder.button.setBackgroundResource(R.drawable.map_selector_popview_item_up);
			}
			
			viewHolder.button.setText(getItem(position));
			// The click listener turns this tag back into the selected index.
			viewHolder.button.setTag(position);
			return convertView;
		}
	}
	
	private class PopViewItemViewHolder {
		Button button;
	}
	
	/**
	 * Same rounding as the rating bar: at density 2, 30 becomes 60; if the density can't be read,
	 * dip is returned unchanged.
	 */
	public int dip2px(int dip) {
		try {
			dip = (int) (0.5 + dip * getResources().getDisplayMetrics().density);
		} catch (Exception e) {
		}
		
		return dip;
	}
	
	public OnItemSelectedListener getOnItemSelectedListener() {
		return mOnItemSelectedListener;
	}

	public void setOnItemSelectedListener(
			final OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	public interface OnItemSelectedListener {

		/**
		 * Receives the zero-based index of the chosen item, after the button text has already been
		 * updated.
		 */
		public void onItemSelectedListener(final int selectedIndex);

	}

}
