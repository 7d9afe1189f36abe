/*
 * Binds a list of paid orders to rows through a ViewHolder. Each row shows the product name,
 * coupon count, order id, formatted order time, an optional category label and an icon. The
 * category label depends on two fields set from outside: seatSelect hides it, and otherwise it is
 * looked up in categories by the order's subcategory. The list passed to the constructor becomes
 * the backing list, so addData appends into the caller's own list. addData does not notify the
 * view.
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
import com.evdazo.emz.modle.AlreadyPayOrderListBean;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.util.TimeUtil;
import com.evdazo.emz.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlreadyPayOrderListAdapter extends BaseAdapter {

	private Context context;

	/** 座驾 区分种类 */
	private boolean seatSelect = false;

	private List<AlreadyPayOrderListBean> mOrderLists = new ArrayList<AlreadyPayOrderListBean>();

	/** 商品的大属性种类 */
	private List<DBPartnerCategory> categories;

	public void setCategories(List<DBPartnerCategory> _categories) {
		categories = _categories;
	}

	public void setSeatSelect(boolean seatSelect) {
		this.seatSelect = seatSelect;
	}

	public AlreadyPayOrderListAdapter(Context context, List<AlreadyPayOrderListBean> mOrderLists) {
		this.context = context;
		this.mOrderLists.clear();
		// The list object given by the caller is kept, not copied, so later changes to it also
		// change this adapter's data.
		this.mOrderLists = mOrderLists;
	}

	public void addData(List<AlreadyPayOrderListBean> mOrderLists) {
		this.mOrderLists.addAll(mOrderLists);
	}

	@Override
	public int getCount() {
		return mOrderLists.size();
	}

	@Override
	public AlreadyPayOrderListBean getItem(int position) {
		return mOrderLists.get(position);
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
			convertView = View.inflate(context, R.layout.already_payorder_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.order_imageview);
			holder.mName = (TextView) convertView.findViewById(R.id.order_name);
			holder.mOrderNum = (TextView) convertView.findViewById(R.id.order_num);
			holder.mCount = (TextView) convertView.findViewById(R.id.order_count);
			holder.mOrderTime = (TextView) convertView.findViewById(R.id.buy_time);
			holder.mCategory = (TextView) convertView.findViewById(R.id.order_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows go through every setText and setVisibility below, so no value from a
		// previous order is left showing.
		AlreadyPayOrderListBean mOrder = mOrderLists.get(position);

		// 名称和份数
		holder.mName.setText(mOrder.getProductName());
		// The number is turned into a String with + "" so that it fits the string resource's
		// format argument.
		holder.mCount.setText(context.getString(R.string.order_already_pay_order_counts, mOrder.getCouponCount() + ""));
		// 订单编号
		holder.mOrderNum.setText(context.getString(R.string.order_already_pay_order_number, mOrder.getOrderId() + ""));

		// 消费时间
		if (!TextUtils.isEmpty(mOrder.getOrderTime())) {
			Date date = TimeUtil.getDateFromDateString(mOrder.getOrderTime());
			holder.mOrderTime.setText(context.getString(R.string.order_already_pay_order_time, TimeUtil.getTimeString(context, date)));
		} else {
			holder.mOrderTime.setText("");
		}

		// 商品类别
		if (seatSelect) {
			holder.mCategory.setVisibility(View.GONE);
		} else {
			holder.mCategory.setVisibility(View.VISIBLE);
			holder.mCategory.setText(Util.getFilterAllBySubCategory(categories, mOrder.getSubcategory()));
		}

		// When image display is off, the ImageView is not touched, so a recycled row keeps the
		// image it had before.
		if(ShowImageUtil.isShowImage(context)){
			AsyncImageLoaderNew.loadImageAsync(holder.mImage, mOrder.getIconUrl(), 0, 0, false);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView mImage;
		private TextView mName;
		private TextView mOrderNum;
		private TextView mCount;
		private TextView mOrderTime;
		private TextView mCategory;
	}

}
