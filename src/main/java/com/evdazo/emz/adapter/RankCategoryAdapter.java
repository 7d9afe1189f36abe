/*
 * Binds a list of sort types to list rows, showing each entry's name in the tv_category view of an
 * inflated rank_category_item layout. A null list gives an empty list instead of an error.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.widget.SelectorSortType;

import java.util.List;

public class RankCategoryAdapter extends BaseAdapter {

	private List<SelectorSortType.SortType> categories;

	private LayoutInflater mInflater;

	public RankCategoryAdapter(Context ctx, List<SelectorSortType.SortType> categories) {
		this.categories = categories;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// Null counts as empty, so the list asks for no rows and getItem and getView are not
		// reached with a missing list.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; recycled rows skip this step and only get a new label.
			convertView = mInflater.inflate(R.layout.rank_category_item, parent, false);
		}
		
		TextView tv_category = (TextView) convertView.findViewById(R.id.tv_category);

		SelectorSortType.SortType category = categories.get(position);
		
		tv_category.setText(category.getName());

		return convertView;
	}

}
