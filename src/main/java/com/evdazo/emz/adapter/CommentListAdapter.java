/*
 * Shows customer comments, each row giving a nickname, a relative time, a star rating and the
 * text. The backing list starts empty and is exposed through getCommentList, so callers fill or
 * change it directly, and getCount follows whatever it holds. Rows are reused through a ViewHolder
 * stored in the view's tag.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.CommentListBean;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private List<CommentListBean> mCommentList = new ArrayList<CommentListBean>();
	private LayoutInflater mInflater;
	private Context mContext;

	public CommentListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list, not a copy. Adding to it changes the rows shown after the next
	 * data-set refresh.
	 */
	public List<CommentListBean> getCommentList() {
		return mCommentList;
	}

	@Override
	public int getCount() {
		return mCommentList.size();// 返回列表的长度
	}

	@Override
	public CommentListBean getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {

		public TextView nameTextView;
		public TextView contentTextView;
		public TextView timeTextView;
		public RatingBar ratingBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout parameters
			// from the row's XML without adding the row to the list twice.
			convertView = mInflater.inflate(R.layout.comments_list_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_good);
			convertView.setTag(viewHolder);
		}
		// Both new and recycled rows read the holder back from the tag, so one bind path serves
		// both cases.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		CommentListBean comment = getItem(position);

		viewHolder.nameTextView.setText(comment.getCustomerNickName());
		// The comment's add time is formatted by TimeUtil.getTimeString, using the context.
		viewHolder.timeTextView.setText(TimeUtil.getTimeString(mContext, comment.getAddTime()));
		viewHolder.ratingBar.setRating(comment.getOverallAssess());
		viewHolder.contentTextView.setText(comment.getCommentText());
		return convertView;
	}
}
