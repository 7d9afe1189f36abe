/*
 * Feeds a list view with unused coupons from an internal list that callers fill through
 * getCouponList(), which hands out the live list itself, so changes show only after
 * notifyDataSetChanged. Each row shows the product name split into a title and an introduction,
 * the coupon icon loaded asynchronously, and the end date formatted into a string resource. Rows
 * are recycled through a ViewHolder kept as the row view's tag.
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
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponUnusedAdapter extends BaseAdapter {

	private final String TAG = MyCouponUnusedAdapter.class.getSimpleName();

	private List<MyCouponListBean> mCouponList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyCouponUnusedAdapter(Context context) {
		mCouponList = new ArrayList<MyCouponListBean>();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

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
		// The id is the coupon id rather than the position, so it stays with the coupon if the
		// list order changes.
		return getItem(position).getCouponId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating against the parent without attaching applies the parent's layout params while
		// leaving the ListView to add the row itself.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_mycoupon_home_unuse_item, parent, false);
			holder = new ViewHolder();
			holder.photoImageView = (ImageView) convertView
					.findViewById(R.id.coupon_item_photo);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_name);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_content);
			holder.validDateTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_validdate);
			convertView.setTag(holder);
		}
		// Read back from the tag on both paths, so a recycled row reuses the lookups made when it
		// was inflated.
		holder = (ViewHolder) convertView.getTag();

		MyCouponListBean coupon = getItem(position);
		AsyncImageLoaderNew.loadImageAsync(holder.photoImageView, null, 0, 0,
				true);
		String name = coupon.getProductName();
		// The result is read at indexes 0 and 1 for the title and introduction, so it must have at
		// least two elements.
		String[] nameAndIntroduction = ProductNameAndIntroductionUtil
				.getNameAndIntroduction(name);
		holder.nameTextView.setText(nameAndIntroduction[0]);
		holder.contentTextView.setText(nameAndIntroduction[1]);

		AsyncImageLoaderNew.loadImageAsync(holder.photoImageView,
				coupon.getIconUrl(), 0, 0, true);

		// The end date is formatted with a fixed pattern using year, month and day markers and
		// passed as the format argument of my_coupon_valid_date.
		String dateString = mContext.getString(
				R.string.my_coupon_valid_date,
				TimeUtil.getDateString(coupon.getEndDate(), "yyyy年MM月dd日"));
		holder.validDateTextView.setText(dateString);
		return convertView;
	}

	/**
	 * Caches the four child views, found once per inflated row.
	 */
	private class ViewHolder {
		ImageView photoImageView;
		TextView nameTextView;
		TextView contentTextView;
		TextView validDateTextView;
	}

}
