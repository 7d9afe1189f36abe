/*
 * Shows the user's own comments, each row with a title, a relative time, the comment text and an
 * overall rating. There is no setter, so callers fill the live list from getCommentList and then
 * notify the adapter. Rows are inflated against the parent and recycled through a ViewHolder tag.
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

/*
 * 我的评论列表适配器
 */
public class MyCommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentListBean> mCommentList = new ArrayList<CommentListBean>();
	private LayoutInflater mInflater;

	public MyCommentListAdapter(Context context) {
		super();

		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the backing list itself, so whatever callers put in it is what the adapter shows
	 * after a notify.
	 */
	public List<CommentListBean> getCommentList() {
		return mCommentList;
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public CommentListBean getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attach set to false gives the row the list's layout params
			// without adding it to the parent; the list view attaches it itself.
			convertView = mInflater.inflate(R.layout.my_comment_list_item,
				parent, false);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) convertView
				.findViewById(R.id.my_comment_title);
			viewHolder.timeTextView = (TextView) convertView
				.findViewById(R.id.my_comment_time);
			viewHolder.contentTextView = (TextView) convertView
				.findViewById(R.id.my_comment_content);
			viewHolder.ratingBar = (RatingBar) convertView
				.findViewById(R.id.my_comment_ratingbar);

			convertView.setTag(viewHolder);
		}

		// The holder is read after the null check, so new and recycled rows reach it the same way.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		CommentListBean comment = getItem(position);

		if (comment.getPartnerId() != 0) {
			// 商家评论
			viewHolder.nameTextView.setText(comment.getPartnerName());
		} else {
			// A zero partner id means the comment is not about a merchant, so the product name
			// becomes the title.
			viewHolder.nameTextView.setText(comment.getProductName());
		}
		viewHolder.timeTextView.setText(TimeUtil.getTimeString(mContext,
			comment.getAddTime()));
		viewHolder.contentTextView.setText(comment.getCommentText());
		// The overall assessment value is used directly as the star count.
		viewHolder.ratingBar.setRating(comment.getOverallAssess());

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView timeTextView;
		TextView contentTextView;
		RatingBar ratingBar;
	}
}
