/*
 * Shows keyword strings, one TextView row each, and reuses rows through a TextViewHolder stored as
 * the view tag. setKeyWords swaps the whole list, so the caller must call notifyDataSetChanged
 * afterwards for the ListView to redraw.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;

import java.util.ArrayList;
import java.util.List;

public class MySearchListAdapter extends BaseAdapter {
    private Context context;
    private List<String> keyWords = new ArrayList<String>();

    public MySearchListAdapter(Context context, List<String> keyWords) {
        this.context = context;
        this.keyWords = keyWords;
    }

    public void setKeyWords(List<String> keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public int getCount() {
        // Both branches yield the list size, so an empty list gives 0; a null list throws here.
        return keyWords.size() != 0 ? keyWords.size() : 0 ;
    }

    @Override
    public String getItem(int position) {
        return keyWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_keywords_item, null);
            holder = new TextViewHolder();
            holder.tv_keyWords = (TextView) convertView.findViewById(R.id.tv_keyWords);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        
        // Rebinds the text on every call, since a recycled row still holds the previous keyword.
        holder.tv_keyWords.setText(keyWords.get(position));

        return convertView;
    }

    private static class TextViewHolder {
        TextView tv_keyWords;

    }
}
