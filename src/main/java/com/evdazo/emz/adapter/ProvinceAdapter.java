/*
 * Adapts a list of SortModel entries, already sorted by letter, into rows that show a name. Only
 * the first row of each letter shows that letter above the name. The list can be swapped with
 * setSortModel; the caller must then notify the adapter.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.widget.listfilter.SortModel;

import java.util.List;

/**
 * Letter-sorted list of provinces; the first row of each letter shows the letter above it.
 */
public class ProvinceAdapter extends BaseAdapter {

	private Context context;
	private List<SortModel> list;

	public ProvinceAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void setSortModel(List<SortModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** First position whose letter is the given one, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.area_sort_item, null);
		}
		SortModel model = list.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.area_sort_letter);
		String section = model.getSortLetters();
		// For example, with letters A, A, B, rows 0 and 2 show their header and row 1 hides it.
		// The header shows the whole sort-letters string, not only its first character.
		if (position == getPositionForSection(section.charAt(0))) {
			letter.setText(section);
			letter.setVisibility(View.VISIBLE);
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.area_sort_name)).setText(model.getName());
		return convertView;
	}
}
