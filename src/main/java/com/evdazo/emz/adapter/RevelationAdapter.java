/*
 * Adapts a growing list of message beans to rows that show an icon, the added date, a title, the
 * content and a status label. The caller's list is held by reference: addMoreItem appends to it
 * and refreshes, and getRevelationList returns that same list, so outside changes appear after the
 * next refresh. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.MyMessageListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.List;

/**
 * 红人揭秘和我的短信的适配器
 */
public class RevelationAdapter extends BaseAdapter {

	private Context context;
	private List<MyMessageListBean> revelationList;
	/**
	 * Labels are indexed by status code minus one, so codes 1 to 4 read valid, deleted, adopted
	 * and rejected; for example, status 3 shows 采纳.
	 */
	private String[] status = {"有效","已删除","采纳","已拒绝"};
	public RevelationAdapter(Context context,List<MyMessageListBean> revelationList) {
		this.context = context;
		this.revelationList = revelationList;
	}
	/**
	 * The held list must be mutable and non-null. A single notifyDataSetChanged follows the whole
	 * batch, not each add.
	 */
	public void addMoreItem(List<MyMessageListBean> list) {
		for (MyMessageListBean bean : list) {
			revelationList.add(bean);
		}
		notifyDataSetChanged();
	}
	public List<MyMessageListBean> getRevelationList() {
		return revelationList;
	}

	@Override
	public int getCount() {

		return revelationList.size();
	}

	@Override
	public Object getItem(int position) {

		return revelationList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMessageListBean bean = revelationList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_revelation_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_revelation_icon);
			viewHolder.addTime = (TextView) convertView.findViewById(R.id.tv_revelation_date);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_revelation_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_revelation_contant);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_revelation_status);
			// The tag carries the looked-up views, so recycled rows skip findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = bean.getIconUrl();
		LogUtil.d("iconUrl", imageUrl);
		AsyncImageLoaderNew.loadImageAsync(viewHolder.imageView, imageUrl, 0, 0, true);
		viewHolder.addTime.setText(TimeUtil.getAddDateString(bean.getAddTime()));
		viewHolder.title.setText(bean.getMsgTitle());
		viewHolder.content.setText(bean.getMsgContent());
		// Subtracting one turns the 1-based status into an array index, so the status must be 1 to
		// 4.
		viewHolder.status.setText(status[bean.getStatus()-1]);
		return convertView;
	}
	private class ViewHolder {
		ImageView imageView;
		TextView addTime;
		TextView title;
		TextView content;
		TextView status;
	}
}
