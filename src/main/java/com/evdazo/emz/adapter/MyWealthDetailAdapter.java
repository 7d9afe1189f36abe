/*
 * Lists wealth changes from MyWealthDetailBean items, one row per entry, with an icon,
 * description, time and amount that depend on the amount's sign. The list starts empty and is
 * replaced wholesale by setWealthList, after which the ListView needs notifyDataSetChanged. The
 * two private helpers turn amounts into coin-unit text and whole-number strings.
 */
package com.evdazo.emz.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.MyWealthDetailActivity;
import com.evdazo.emz.modle.MyWealthDetailBean;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MyWealthDetailAdapter extends BaseAdapter {
	private final String TAG = MyWealthDetailAdapter.class.getSimpleName();
	private LayoutInflater inflater;

	private List<MyWealthDetailBean> wealthList = new ArrayList<MyWealthDetailBean>();

	private MyWealthDetailActivity context;

	public MyWealthDetailAdapter(MyWealthDetailActivity wealthDetailActivity) {
		this.context = wealthDetailActivity;
		inflater = LayoutInflater.from(context);
	}

	public List<MyWealthDetailBean> getWealthList() {
		return wealthList;
	}

	public void setWealthList(List<MyWealthDetailBean> wealthList) {
		this.wealthList = wealthList;
	}

	@Override
	public int getCount() {
		return wealthList.size();
	}

	@Override
	public MyWealthDetailBean getItem(int position) {
		return wealthList.get(position);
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
			convertView = inflater.inflate(R.layout.mywealth_list_detail_item,
					null);
			holder.mWealthStatusIcon = (ImageView) convertView
					.findViewById(R.id.iv_wealth_status);
			holder.mTextvViewDesc = (TextView) convertView
					.findViewById(R.id.tv_wealth_desc);
			holder.mTextViewTime = (TextView) convertView
					.findViewById(R.id.tv_wealth_time);
			holder.mTextViewValue = (TextView) convertView
					.findViewById(R.id.tv_wealth_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyWealthDetailBean wealthBean = getItem(position);
		double wealthChange = wealthBean.getAmount();
		LogUtil.d(TAG, "Amount: " + wealthChange);
		// Zero falls into the growth branch, so an amount of 0.0 shows the addition icon and
		// "+0.0元".
		if (wealthChange < 0) {
			// 财富值减少
			double amount = Math.abs(wealthChange);
			holder.mWealthStatusIcon.setImageResource(R.drawable.subtraction);
			String desc;
			if (!TextUtils.isEmpty(wealthBean.getDescription())) {
				desc = wealthBean.getDescription();
			} else {
				desc = "扣除" + amount + "元";
			}
			holder.mTextvViewDesc.setText(desc);
			String time = TimeUtil.getTimeString(context,
					wealthBean.getAddTime());
			holder.mTextViewTime.setText(time);
			holder.mTextViewValue.setSelected(true);
			// The magnitude comes from Math.abs and the minus sign is added as text, so -3.5
			// becomes "-3.5元". The growth branch clears the selected state, so a recycled row does
			// not keep it.
			holder.mTextViewValue.setText("-" + amount + "元");
		} else {
			// 财富值增长
			holder.mWealthStatusIcon.setImageResource(R.drawable.addition);
			String desc;
			if (!TextUtils.isEmpty(wealthBean.getDescription())) {
				desc = wealthBean.getDescription();
			} else {
				// Fallback text when the bean has no description; doubles print with a decimal, so
				// 2 shows as 2.0.
				desc = "财富币增长" + wealthChange + "元";
			}
			holder.mTextvViewDesc.setText(desc);
			String time = TimeUtil.getTimeString(context,
					wealthBean.getAddTime());
			holder.mTextViewTime.setText(time);
			holder.mTextViewValue.setSelected(false);
			holder.mTextViewValue.setText("+" + wealthChange + "元");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mTextvViewDesc;
		TextView mTextViewTime;
		TextView mTextViewValue;
		ImageView mWealthStatusIcon;
	}

	/**
	 * Splits the magnitude, dropping the sign, into whole units, the first decimal digit and the
	 * second decimal digit. For example, 3.5 gives 3, 5, 0 and so "3金币5银币", and 0.25 gives 0, 2, 5
	 * and so "2银币5铜币". Zero parts are skipped, and if all three parts are zero the result is
	 * "0铜币".
	 */
	private String getWealthString(double wealth) {
		double abs = Math.abs(wealth);
		int goldIndex = (int) abs;
		int silverIndex = ((int) (abs * 10)) % 10;
		int copperIndex = ((int) (abs * 100)) % 10;
		StringBuilder sb = new StringBuilder();
		if (goldIndex > 0) {
			sb.append(goldIndex).append("金币");
		}
		if (silverIndex > 0) {
			sb.append(silverIndex).append("银币");
		}
		if (copperIndex > 0) {
			sb.append(copperIndex).append("铜币");
		}
		if (sb.length() == 0) {
			sb.append("0铜币");
		}
		return sb.toString();
	}

	/**
	 * Returns the text before the last "." with a leading minus removed, so "-12.50" gives "12"
	 * and "8.00" gives "8". Null or empty input gives null, and any other input must contain a "."
	 * or substring throws.
	 */
	private String getGold(String amount) {
		String gold = null;
		if (!StringUtil.isNullOrEmpty(amount)) {
			if (amount.contains("-")) {
				gold = amount.substring(1, amount.lastIndexOf("."));
			} else {
				gold = amount.substring(0, amount.lastIndexOf("."));
			}
		}
		return gold;
	}
}
