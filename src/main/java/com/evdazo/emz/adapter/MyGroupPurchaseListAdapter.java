/*
 * Adapts one of three lists to list rows, choosing which one by the mode in currIndex, which is
 * fixed at construction: mode 2 reads the used-coupon list, mode 3 the order list, and any other
 * value the coupon list. Each constructor fills only some of the lists, so the mode passed must
 * match the lists supplied. getView binds fields for modes 1 and 2, inflates a row without binding
 * fields for mode 4, and returns the recycled view untouched for any other mode. The addMore
 * methods append to the selected list and refresh the list view.
 */
package com.evdazo.emz.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.AddCommentAfterConsumeActivity;
import com.evdazo.emz.activity.MyGroupPurchaseActivity;
import com.evdazo.emz.activity.MyGroupPurchaseUsedActivity;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.modle.MyOrderListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 我的团购
 *
 */
@Deprecated
public class MyGroupPurchaseListAdapter extends BaseAdapter {

	/**
	 * Created from the activity in both constructors; rows are inflated with the parent for layout
	 * params but not attached to it.
	 */
	private LayoutInflater inflater;
	private List<MyCouponListBean> myGroupPurchaseList;
	private List<MyCouponUsedListBean> myGroupPurchaseUsedList;
	private List<MyOrderListBean> myOrderList;

	/**
	 * The hosting activity supplies string resources and receives the comment screen's result
	 * through startActivityForResult.
	 */
	private MyGroupPurchaseActivity contex;
	/**
	 * Row mode: selects the list read by getCount and getItem and the branch taken in getView.
	 */
	private int currIndex;

	/**
	 * The coupon and order lists stay null here, so getCount and getItem work only when currIndex
	 * is 2.
	 */
	public MyGroupPurchaseListAdapter(MyGroupPurchaseActivity contex,
			List<MyCouponUsedListBean> myGroupPurchaseUsedList, int currIndex) {
		this.contex = contex;
		this.myGroupPurchaseUsedList = myGroupPurchaseUsedList;
		this.currIndex = currIndex;
		inflater = LayoutInflater.from(contex);
	}

	/**
	 * The used list stays null here, so this constructor suits modes other than 2.
	 */
	public MyGroupPurchaseListAdapter(MyGroupPurchaseActivity contex,
			List<MyCouponListBean> mygrouppurchaselist,
			List<MyOrderListBean> myorderlist, int currIndex) {
		this.contex = contex;
		this.myGroupPurchaseList = mygrouppurchaselist;
		this.myOrderList = myorderlist;
		this.currIndex = currIndex;
		inflater = LayoutInflater.from(contex);
	}

	/**
	 * Returns the list the adapter itself reads, so edits through it change the rows shown.
	 */
	public List<MyOrderListBean> getMyOrderList() {
		return myOrderList;
	}

	public List<MyCouponListBean> getMyGroupPurchaseList() {
		return myGroupPurchaseList;
	}

	public List<MyCouponUsedListBean> getMyGroupPurchaseUsedList() {
		return myGroupPurchaseUsedList;
	}

	/**
	 * notifyDataSetChanged makes the list view ask again for the count and visible rows, so
	 * appended items appear.
	 */
	public void addMoreItem(List<MyCouponListBean> list) {
		for (MyCouponListBean bean : list) {
			this.myGroupPurchaseList.add(bean);
		}
		this.notifyDataSetChanged();
	}

	public void addMoreUsedItem(List<MyCouponUsedListBean> list) {
		for (MyCouponUsedListBean bean : list) {
			this.myGroupPurchaseUsedList.add(bean);
		}
		this.notifyDataSetChanged();
	}

	public void addMoreOrderItem(List<MyOrderListBean> list) {
		for (MyOrderListBean bean : list) {
			this.myOrderList.add(bean);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Example: currIndex 3 gives myOrderList.size(); 1, 4 or any value other than 2 and 3 gives
	 * myGroupPurchaseList.size().
	 */
	@Override
	public int getCount() {
		return currIndex == 2 ? myGroupPurchaseUsedList.size()
				: (currIndex == 3 ? myOrderList.size() : myGroupPurchaseList
						.size());
	}

	/**
	 * Uses the same mode-to-list choice as getCount, so a position valid for the count is valid
	 * here.
	 */
	@Override
	public Object getItem(int position) {
		return currIndex == 2 ? myGroupPurchaseUsedList.get(position)
				: (currIndex == 3 ? myOrderList.get(position)
						: myGroupPurchaseList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row is built from the list for the current mode, so every row in one adapter uses the
	 * same layout and the tag cast on reuse matches.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		switch (currIndex) {
		case 1:
			final MyCouponListBean myGroupPurchase = myGroupPurchaseList
					.get(position);

			// Only the first element, the display name, is shown in this mode.
			String[] product = ProductNameAndIntroductionUtil
					.getNameAndIntroduction(myGroupPurchase.getProductName());

			// Views are looked up once per inflated row and kept in the tag, so later binds of a
			// recycled row skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mycoupon_item_notused,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.couponName = ((TextView) convertView
						.findViewById(2131166209));
				viewHolder.validDate = ((TextView) convertView
						.findViewById(R.id.valid_date));
				viewHolder.imgUrl = ((ImageView) convertView
						.findViewById(R.id.img_url));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String iconUrl = myGroupPurchase.getIconUrl();
			LogUtil.d("iconUrl", iconUrl);
			AsyncImageLoaderNew.loadImageAsync(viewHolder.imgUrl, iconUrl, 0, 0,
					true);
			viewHolder.couponName.setText(product[0]);
			// The end date is formatted with a year-month-day pattern.
			viewHolder.validDate.setText(TimeUtil.getDateString(
					myGroupPurchase.getEndDate(), "yyyy年MM月dd日"));

			break;
		case 2:
			final MyCouponUsedListBean myGroupPurchaseUsed = myGroupPurchaseUsedList
					.get(position);

			product = ProductNameAndIntroductionUtil
					.getNameAndIntroduction(myGroupPurchaseUsed
							.getProductName());
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mycoupon_item_used,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.couponName = ((TextView) convertView
						.findViewById(R.id.couponName));
				viewHolder.couponDetail = (TextView) convertView
						.findViewById(R.id.couponDetail);
				viewHolder.couponValue = (TextView) convertView
						.findViewById(R.id.couponValue);
				viewHolder.lastUseTime = (TextView) convertView
						.findViewById(R.id.lastUseTime);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A null part empties the TextView, so a reused row keeps none of the text of the row it
			// last showed.
			if (product[0] != null) {
				viewHolder.couponName.setText(product[0]);
			} else {
				viewHolder.couponName.setText("");
			}

			if (product[1] != null) {
				viewHolder.couponDetail.setText(product[1]);
			} else {
				viewHolder.couponDetail.setText("");
			}

			// A price of zero or below hides the amount with GONE, which frees its space; the else
			// branch sets it visible again because a recycled row may have been hidden.
			if (myGroupPurchaseUsed.getPayPrice() <= 0) {
				viewHolder.couponValue.setVisibility(View.GONE);
			} else {
				viewHolder.couponValue.setVisibility(View.VISIBLE);
				viewHolder.couponValue.setText(contex.getString(
						R.string.my_grouppurchase_consume_money, PriceUtil
								.getPriceString(myGroupPurchaseUsed
										.getPayPrice())));
			}

			viewHolder.lastUseTime.setText(TimeUtil.getValidDateString(contex,
					myGroupPurchaseUsed.getLatestUseTime()));

			// Status 0 shows the comment button; a new listener is attached on every bind and
			// captures this row's bean, so a recycled row opens the comment screen for the item
			// now shown.
			if (myGroupPurchaseUsed.getCommentStatus() == 0) {
				convertView.findViewById(R.id.go_to_comment).setVisibility(
						View.VISIBLE);

				convertView.findViewById(R.id.go_to_comment)
						.setOnClickListener(new View.OnClickListener() {

							@SuppressLint("ShowToast")
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(contex,
										AddCommentAfterConsumeActivity.class);
								intent.putExtra("product_id", String
										.valueOf(myGroupPurchaseUsed
												.getProductId()));
								intent.putExtra("product_name", String
										.valueOf(myGroupPurchaseUsed
												.getProductName()));
								intent.putExtra("partner_id", String
										.valueOf(myGroupPurchaseUsed
												.getLatestPartnerId()));
								intent.putExtra("partner_name", String
										.valueOf(myGroupPurchaseUsed
												.getLatestPartnerName()));
								intent.putExtra("order_id", String
										.valueOf(myGroupPurchaseUsed
												.getOrderId()));
								intent.putExtra("consume_id", String
										.valueOf(myGroupPurchaseUsed
												.getTransId()));
								// The cast throws ClassCastException if the score name list is not
								// Serializable.
								intent.putExtra("score_name_list",
										(Serializable) myGroupPurchaseUsed
												.getScoreNameList());

								contex.startActivityForResult(intent, MyGroupPurchaseUsedActivity.REQUESTCODE_COMMENT);
							}
						});
			} else {
				// INVISIBLE keeps the button's space, so rows keep the same layout whether or not
				// it shows.
				convertView.findViewById(R.id.go_to_comment).setVisibility(
						View.INVISIBLE);
			}

			break;
		case 4:
			final MyCouponListBean myCoupon = myGroupPurchaseList.get(position);

			ProductNameAndIntroductionUtil.getNameAndIntroduction(myCoupon
					.getProductName());

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mycoupon_item_notused,
						parent, false);
				convertView.setTag(viewHolder);
			} else {
				ViewHolder tag = (ViewHolder) convertView.getTag();
			}

			iconUrl = myCoupon.getIconUrl();
			LogUtil.d("iconUrl", iconUrl);

			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Each mode fills only its own fields: mode 1 sets couponName, validDate and imgUrl, and mode
	 * 2 sets couponName, couponDetail, couponValue and lastUseTime.
	 */
	public class ViewHolder {
		TextView couponName;
		TextView couponDetail;
		TextView couponValue;
		TextView remainday;
		TextView payType;
		TextView validDate;
		ImageView imgUrl;
		TextView lastUseTime;
		TextView hadCommented;
		TextView goToComment;
	}

}
