/*
 * Drives one list from one of three data sets: partner icons, keyword names or category names. A
 * type string chooses the row layout and the field to bind. Each setter stores its list and the
 * type together. getCount and getItem do not read type: they use the first non-empty list in the
 * order category1, category2, category3. So the list chosen by type and the first non-empty list
 * have to be the same one.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.Bizzoneinfo;
import com.evdazo.emz.modle.CatagoryAll;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PartnerListBean> category1 = new ArrayList<PartnerListBean>();
	private List<Bizzoneinfo> category2 = new ArrayList<Bizzoneinfo>();
	private List<CatagoryAll> category3 = new ArrayList<CatagoryAll>();
	/**
	 * Holds "category1", "category2" or "category3". It selects both the inflated layout and which
	 * list getView reads from.
	 */
	private String type;

	public CategoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setCategory1(String type, List<PartnerListBean> category1) {
		this.type = type;
		this.category1 = category1;
	}

	public void setCategory2(String type, List<Bizzoneinfo> category2) {
		this.type = type;
		this.category2 = category2;
	}

	public void setCategory3(String type, List<CatagoryAll> category3) {
		this.type = type;
		this.category3 = category3;
	}

	public int getCount() {
		// Returns the size of the first non-empty list. With category1 empty and 5 entries in
		// category2, the count is 5 whatever type says.
		return category1.size() > 0 ? category1.size() : category2.size() > 0 ? category2.size() : category3.size();
	}

	public Object getItem(int position) {
		return category1.size() > 0 ? category1.get(position) : category2.size() > 0 ? category2.get(position) : category3.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			// The holder only fills the one view that belongs to the current type. A recycled row
			// is assumed to have been built under the same type.
			if (convertView == null) {
				holder = new ViewHolder();
				if ("category1".equals(type)) {
					convertView = inflater.inflate(R.layout.activity_category_icon, null);
					holder.icon = (ImageView) convertView.findViewById(R.id.category_icon);
				} else if ("category2".equals(type)) {
					convertView = inflater.inflate(R.layout.search_default_category_keyword, null);
					holder.tvKeyWord = (TextView) convertView.findViewById(R.id.keyword_name);
				} else if ("category3".equals(type)) {
					convertView = inflater.inflate(R.layout.activity_category_hodword, null);
					holder.tvHodWord = (TextView) convertView.findViewById(R.id.hodword_name);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Category1 rows load their icon asynchronously, while the other two types set text
			// directly.
			if ("category1".equals(type)) {
				String imageUrl = category1.get(position).getIconUrl();
				AsyncImageLoaderNew.loadImageAsync(holder.icon, imageUrl, 0,0, true);
			} else if ("category2".equals(type)) {
				String keyWord = category2.get(position).getbName();
				holder.tvKeyWord.setText(keyWord);
			} else if ("category3".equals(type)) {
				String hodWord = category3.get(position).getCatagoryName();
				holder.tvHodWord.setText(hodWord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView tvKeyWord;
		TextView tvHodWord;
	}
}
