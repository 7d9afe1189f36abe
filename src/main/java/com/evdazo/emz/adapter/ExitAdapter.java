/*
 * Feeds a grid in the exit dialog with eight fixed category labels, one text cell for each. The
 * array is static, so every instance shows the same labels in the same order.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;

/**
 * Exit dialog中GrideView的Adapter
 */
public class ExitAdapter extends BaseAdapter {

    private Context context;

    private final static String[] categoryNames = {"美食", "电影", "KTV", "丽人",
            "景点", "优惠券", "拇指团", "排行榜"};

    public ExitAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count always matches the eight fixed labels, and positions index straight into the
        // array.
        return categoryNames.length;
    }

    @Override
    public Object getItem(int position) {
        return categoryNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        // The row's TextView is the only view needed, so it is stored as the tag itself instead of
        // a holder object.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dlg_exit_item, null);
            text = (TextView) convertView.findViewById(R.id.tv_dlg_exit_items);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(categoryNames[position]);
        return convertView;
    }
}
