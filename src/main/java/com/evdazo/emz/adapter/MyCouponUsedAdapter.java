/*
 * Binds used coupons to list rows: title and introduction, the paid amount when it is positive,
 * the latest use date, and either a write-comment button or a has-comment label, depending on
 * comment status. Tapping the button starts AddCommentAfterConsumeActivity for a result from the
 * hosting activity. It passes product, partner, order and consumption identifiers as string extras
 * and the score name list as a Serializable extra. The click listener is created once per inflated
 * row and finds its coupon from the position stored in the button's tag at each bind, so a
 * recycled row opens the coupon it currently shows.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.AddCommentAfterConsumeActivity;
import com.evdazo.emz.activity.MyCouponHomeUsedActivity;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyCouponUsedAdapter extends BaseAdapter {

	private List<MyCouponUsedListBean> mCouponList;
	/**
	 * Typed as the concrete activity because the click handler calls startActivityForResult on it;
	 * the result comes back to that activity with request code 0.
	 */
	private MyCouponHomeUsedActivity mContext;
	private LayoutInflater mInflater;

	public MyCouponUsedAdapter(MyCouponHomeUsedActivity context) {
		mCouponList = new ArrayList<MyCouponUsedListBean>();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<MyCouponUsedListBean> getCouponList() {
		return mCouponList;
	}

	@Override
	public int getCount() {
		return mCouponList.size();
	}

	@Override
	public MyCouponUsedListBean getItem(int position) {
		return mCouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getCouponId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_mycoupon_home_used_item, parent, false);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_name);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_content);
			holder.useDateTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_useddate);
			holder.hasCommentTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_hascomment);
			holder.commentButton = (Button) convertView
					.findViewById(R.id.coupon_item_writecomment);
			holder.payPriceTextView = (TextView) convertView
					.findViewById(R.id.coupon_item_payPrice);
			// Created only when a row is inflated; the position is read from the tag at click time
			// instead of being captured here, since the row may later be rebound to another
			// position.
			holder.commentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is rewritten at the end of every getView call, so it holds the
					// position the row shows now.
					int position = ((Integer) v.getTag()).intValue();
					// add commentAction
					MyCouponUsedListBean coupon = getItem(position);
					Intent intent = new Intent(mContext,
							AddCommentAfterConsumeActivity.class);
					intent.putExtra("product_id",
							String.valueOf(coupon.getProductId()));
					// String.valueOf turns a null value into the text "null" instead of passing
					// null, so the receiving activity always gets a string for each of these
					// extras.
					intent.putExtra("product_name",
							String.valueOf(coupon.getProductName()));
					intent.putExtra("partner_id",
							String.valueOf(coupon.getLatestPartnerId()));
					intent.putExtra("partner_name",
							String.valueOf(coupon.getLatestPartnerName()));
					intent.putExtra("order_id",
							String.valueOf(coupon.getOrderId()));
					intent.putExtra("consume_id",
							String.valueOf(coupon.getTransId()));
					// The cast needs the list object to implement Serializable at runtime; if it
					// doesn't, a ClassCastException is thrown here.
					intent.putExtra("score_name_list",
							(Serializable) coupon.getScoreNameList());
					mContext.startActivityForResult(intent, 0);
				}
			});
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.position = position;

		MyCouponUsedListBean coupon = getItem(position);
		String name = coupon.getProductName();
		String[] nameAndIntroduction = ProductNameAndIntroductionUtil
				.getNameAndIntroduction(name);
		holder.nameTextView.setText(nameAndIntroduction[0]);
		// A price of zero or below hides the label with GONE so it takes no space. The positive
		// branch sets VISIBLE explicitly because a recycled row may have been hidden earlier.
		if (coupon.getPayPrice() <= 0) {
			holder.payPriceTextView.setVisibility(View.GONE);
		} else {
			holder.payPriceTextView.setVisibility(View.VISIBLE);
			holder.payPriceTextView.setText(mContext.getString(
					R.string.my_coupon_pay_price,
					PriceUtil.getPriceString(coupon.getPayPrice())));
		}
		holder.contentTextView.setText(nameAndIntroduction[1]);

		String dateString = mContext.getString(R.string.my_coupon_use_date,
				TimeUtil.getValidDateString(mContext,
						coupon.getLatestUseTime()));
		holder.useDateTextView.setText(dateString);
		// Status 0 shows the button, and any other value shows the label. INVISIBLE keeps the
		// hidden view's space, so the row layout doesn't shift between the two states.
		if (coupon.getCommentStatus() == 0) {
			holder.commentButton.setVisibility(View.VISIBLE);
			holder.hasCommentTextView.setVisibility(View.INVISIBLE);
		} else {
			holder.commentButton.setVisibility(View.INVISIBLE);
			holder.hasCommentTextView.setVisibility(View.VISIBLE);
		}
		// Set on every bind, including recycled rows, so the shared click listener resolves the
		// right coupon.
		holder.commentButton.setTag(Integer.valueOf(position));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView contentTextView;
		TextView useDateTextView;
		TextView hasCommentTextView;
		TextView payPriceTextView;
		Button commentButton;
		int position;
	}

	/**
	 * Formats a date as month and day when it falls in the current year, and adds the year in
	 * front otherwise, with localized unit strings after each field. A null date gives an empty
	 * string.
	 */
	private String getUsedDateString(Context context, Date date) {
		Calendar cal = Calendar.getInstance();
		int nowYear = cal.get(Calendar.YEAR);
		String dateString = "";
		if (date != null) {
			String year = context.getString(R.string.time_unit_year);
			String month = context.getString(R.string.time_unit_month);
			String day = context.getString(R.string.time_unit_day_);
			// The same Calendar first yields the current year and is only then moved to the given
			// date, so this order is needed for the year comparison.
			cal.setTime(date);
			int thatYear = cal.get(Calendar.YEAR);
			String format;
			if (thatYear == nowYear) {
				format = "MM" + month + "dd" + day;
			} else {
				format = "yyyy" + year + "MM" + month + "dd" + day;
			}
			dateString = TimeUtil.getDateString(date, format);
		}
		return dateString;
	}
}
