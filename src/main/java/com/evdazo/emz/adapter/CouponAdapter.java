/*
 * Lists coupon products with name, download count, description, address, an optional distance and
 * an icon. The list passed in becomes the backing list without a copy, and addMoreItem appends the
 * next page to it and refreshes the view. Each row reuses views through a ViewHolder. The product
 * name string is split into a title and an introduction, and the distance block is shown or hidden
 * per item.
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
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private List<ProductListBean> couponList;

	private Context context;

	public List<ProductListBean> getCouponList() {
		return couponList;
	}

	/**
	 * Keeps the caller's list object, so getCouponList and addMoreItem work on that same list.
	 */
	public CouponAdapter(List<ProductListBean> couponList, Context context) {
		super();
		this.couponList = couponList;
		this.context = context;
	}

	/**
	 * Appends in place and then notifies, so newly loaded items appear below the current ones.
	 */
	public void addMoreItem(List<ProductListBean> list) {
		couponList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductListBean coupon = couponList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null);
			holder = new ViewHolder();
			holder.iv_adImage = (ImageView) convertView.findViewById(R.id.iv_adImage);
			holder.tv_couponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
			holder.tv_downloadNum = (TextView) convertView.findViewById(R.id.tv_coupon_orderNum);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_coupon_description);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_coupon_address);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_coupon_distance);
			holder.distanceLayout = convertView.findViewById(R.id.distance_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The splitter returns two parts: index 0 is the name and index 1 the introduction, used
		// for the title and description views.
		String[] nameAndIntroduction = ProductNameAndIntroductionUtil.getNameAndIntroduction(coupon.getProductName());
		holder.tv_couponName.setText(nameAndIntroduction[0]);
		holder.tv_downloadNum.setText(context.getString(R.string.coupon_list_download_num, coupon.getOrderNumber()));
		holder.tv_description.setText(nameAndIntroduction[1]);
		holder.tv_address.setText(coupon.getAddress());
		// Visibility is set in both branches because a recycled row may carry the other state from
		// an earlier item.
		if (DistanceUtil.whetherShowDistance(context, coupon.getDistance())) {
			holder.distanceLayout.setVisibility(View.VISIBLE);
			holder.tv_distance.setText(DistanceUtil.getDistance(context, coupon.getDistance()));
		} else {
			holder.distanceLayout.setVisibility(View.GONE);
		}
		String iconUrl = coupon.getIconUrl();
		LogUtil.d("iconUrl", iconUrl);
		AsyncImageLoaderNew.loadImageAsync(holder.iv_adImage, iconUrl, 0, 0, true);
		return convertView;
	}

	static class ViewHolder {

		ImageView iv_adImage;
		TextView tv_couponName;
		TextView tv_downloadNum;
		TextView tv_description;
		TextView tv_address;
		TextView tv_distance;
		View distanceLayout;
	}
}
