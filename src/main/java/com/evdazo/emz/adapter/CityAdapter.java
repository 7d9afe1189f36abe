/*
 * Reuses the province rows and letter headers unchanged for a list of cities.
 */
package com.evdazo.emz.adapter;

import android.content.Context;

import com.evdazo.emz.widget.listfilter.SortModel;

import java.util.List;

/**
 * Letter-sorted list of the cities of one province; same rows as ProvinceAdapter.
 */
public class CityAdapter extends ProvinceAdapter {

	public CityAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}
}
