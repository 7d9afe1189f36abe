/*
 * Shows point-exchange history, one row per PointChangeDetail, with a product name, description,
 * formatted time and an asynchronously loaded image. addMore appends to the caller's list in place
 * and does not notify, so the caller must call notifyDataSetChanged. getCount returns 0 for a null
 * list.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.PointChangeDetail;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.List;

public class PointChangeAdapter extends BaseAdapter {
	private Context ctx;
	private List<PointChangeDetail> pointDetails;

	public PointChangeAdapter(Context ctx, List<PointChangeDetail> pointDetails) {
		this.ctx = ctx;
		this.pointDetails = pointDetails;
	}

	public void addMore(List<PointChangeDetail> details) {
		pointDetails.addAll(details);
	}

	@Override
	public int getCount() {
		return pointDetails != null ? pointDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pointDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx,
					R.layout.pointchange_detail_item, null);
			holder.mTextView_name = (TextView) convertView
					.findViewById(R.id.tv_pointchange_name);
			holder.mTextView_desc = (TextView) convertView
					.findViewById(R.id.tv_pointchange_desc);
			holder.mTextView_time = (TextView) convertView
					.findViewById(R.id.tv_pointchange_time);
			holder.mImageView_icon = (ImageView) convertView
					.findViewById(R.id.iv_pointchange_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointChangeDetail psd = pointDetails.get(position);
		
		// Falls back to a fixed partner label when the product name is null or empty, so the title
		// is never blank.
		holder.mTextView_name.setText(!TextUtils.isEmpty(psd.getProductName()) ? 
				psd.getProductName() : "移动积分合作商户");
		holder.mTextView_desc.setText(psd.getDescription());
		// The date from TimeUtil.getAddDateString is passed as the format argument of the
		// pointchange_detail_time string resource.
		holder.mTextView_time.setText(ctx.getString(
				R.string.pointchange_detail_time,
				TimeUtil.getAddDateString(psd.getAddTime())));
		LogUtil.d("ImageUrl=" + psd.getImageUrl());
		// The request is made on every bind with the reused ImageView, so the row points at the
		// current item's image URL.
		AsyncImageLoaderNew.loadImageAsync(holder.mImageView_icon,
				psd.getImageUrl(), 0, 0, true);
		return convertView;

	}

	private class ViewHolder {
		TextView mTextView_name;
		TextView mTextView_desc;
		TextView mTextView_time;
		ImageView mImageView_icon;
	}
}
