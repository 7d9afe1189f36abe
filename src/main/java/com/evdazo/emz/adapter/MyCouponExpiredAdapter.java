/*
 * Lists the user's expired coupons, each row with an asynchronously loaded icon, a name and
 * introduction split from the product name, and the end date formatted into a string resource.
 * Callers fill the live list returned by getCouponList. Item ids are the coupons' own ids rather
 * than positions. Rows are recycled through a ViewHolder tag.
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
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 过期的优惠券
 */
public class MyCouponExpiredAdapter extends BaseAdapter {

	private final String TAG = MyCouponExpiredAdapter.class.getSimpleName();

	private Context mContext;
	private List<MyCouponListBean> mCouponList = new ArrayList<MyCouponListBean>();
	private LayoutInflater mInflater;

	public MyCouponExpiredAdapter(Context context) {
		super();

		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the backing list itself, so callers add coupons to it directly and then notify the
	 * adapter.
	 */
	public List<MyCouponListBean> getCouponList() {
		return mCouponList;
	}

	@Override
	public int getCount() {
		return mCouponList.size();
	}

	@Override
	public MyCouponListBean getItem(int position) {
		return mCouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the coupon's id as the row id, so a row id follows its coupon rather than its
		// position.
		return getItem(position).getCouponId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates against the parent without attaching and caches the four child views in a
		// holder set as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
				R.layout.activity_mycoupon_home_expried_item, parent, false);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.photoImageView = (ImageView) convertView
				.findViewById(R.id.coupon_home_expried_item_icon);
			viewHolder.nameTextView = (TextView) convertView
				.findViewById(R.id.coupon_home_expried_item_title);
			viewHolder.contentTextView = (TextView) convertView
				.findViewById(R.id.coupon_home_expried_item_content);
			viewHolder.expriedTextView = (TextView) convertView
				.findViewById(R.id.coupon_home_expried_item_expried_date);

			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		MyCouponListBean coupon = getItem(position);

		// Called on every bind, recycled rows included, with the current coupon's icon URL, and
		// the URL is logged for tracing.
		AsyncImageLoaderNew.loadImageAsync(viewHolder.photoImageView,
			coupon.getIconUrl(), 0, 0, true);
		LogUtil.d(TAG, "iconurl:" + coupon.getIconUrl());

		// The product name is split in two: index 0 becomes the title and index 1 the body text,
		// so the result needs at least two elements.
		String[] nameAndIntroduction = ProductNameAndIntroductionUtil
			.getNameAndIntroduction(coupon.getProductName());
		viewHolder.nameTextView.setText(nameAndIntroduction[0]);
		viewHolder.contentTextView.setText(nameAndIntroduction[1]);
		// The end date is formatted with a year-month-day pattern and passed as the format
		// argument of my_coupon_valid_date.
		viewHolder.expriedTextView.setText(mContext.getString(
			R.string.my_coupon_valid_date,
			TimeUtil.getDateString(coupon.getEndDate(), "yyyy年MM月dd日")));

		return convertView;
	}

	private class ViewHolder {
		ImageView photoImageView;
		TextView nameTextView;
		TextView contentTextView;
		TextView expriedTextView;
	}
}
