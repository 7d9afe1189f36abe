/*
 * Shows a fixed set of six share choices. Each row pairs a name with the icon resource at the same
 * index in a parallel array, and rows are recycled through a Holders object kept in the view's
 * tag.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;

/**
 * 分享方式的适配器
 */
public class SharedWayAdapter extends BaseAdapter {

	private Context context;
	private String[] names = { "新浪", "腾讯", "微信", "朋友圈", "短信", "更多" };
	/**
	 * Icons pair with names by index, so both arrays must keep the same length and order.
	 */
	private int[] icons = { 2130837952, 2130837955, 2130837959,
			2130837960, 2130837949, 2130837946 };

	public SharedWayAdapter(Context context) {
		this.context = context;
		
	}

	@Override
	public int getCount() {

		return names.length;
	}

	@Override
	public Object getItem(int position) {

		// No item object or id is offered; a row is identified only by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holders holders;
		if (convertView == null) {
			holders = new Holders();
			convertView = View.inflate(context, R.layout.shared_way_item, null);
			holders.icon = (ImageView) convertView.findViewById(R.id.iv_shared_way_iocn);
			holders.name = (TextView) convertView.findViewById(R.id.tv_shared_way_name);
			convertView.setTag(holders);
		} else {
			holders = (Holders) convertView.getTag();
		}
		holders.icon.setImageResource(icons[position]);
		holders.name.setText(names[position]);
		return convertView;
	}

	private class Holders {
		ImageView icon;
		TextView name;
	}
}
