/*
 * Lists a partner's other branches, showing name, distance, address and phone for each
 * PartnerListBean. addMoreData appends to the constructor's list in place without notifying, so
 * callers must call notifyDataSetChanged. The list must be non-null when addMoreData is called,
 * even though getCount accepts a null list.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.util.DistanceUtil;

import java.util.List;

/** 其它分店列表的Adapter */
public class OtherPartnerAdapter extends BaseAdapter {
	private Context context;
	private List<PartnerListBean> ops;

	public OtherPartnerAdapter(Context ctx, List<PartnerListBean> ops) {
		this.context = ctx;
		this.ops = ops;
	}

	public void addMoreData(List<PartnerListBean> ops) {
		this.ops.addAll(ops);
	}

	@Override
	public int getCount() {
		return ops != null ? ops.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holders holders;
		if (convertView == null) {
			holders = new Holders();
			convertView = View.inflate(context, R.layout.otherpartner_item,
					null);
			holders.tv_name = (TextView) convertView
					.findViewById(R.id.tv_partnername);
			holders.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holders.tv_address = (TextView) convertView
					.findViewById(R.id.tv_partneraddress);
			holders.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_partnerphone);
			holders.distanceLayout = convertView.findViewById(R.id.fl_distance);
			convertView.setTag(holders);
		} else {
			holders = (Holders) convertView.getTag();
		}

		PartnerListBean op = ops.get(position);
		holders.tv_name.setText(op.getPartnerName());
		// Unlike NearListAdapter, this sets the distance text on every bind, with no check on
		// whether it should be shown.
		holders.tv_distance.setText(DistanceUtil.getDistance(context,
				op.getDistance()));
		holders.tv_address.setText(op.getAddress());
		// A null or empty phone shows the not_have string resource instead of blank text, and
		// setting text in both branches keeps a recycled row from showing the previous phone.
		if (!TextUtils.isEmpty(op.getPhone())) {
			holders.tv_phone.setText(op.getPhone());
		} else {
			holders.tv_phone.setText(R.string.not_have);
		}
		return convertView;
	}

	private static class Holders {
		TextView tv_name;
		TextView tv_distance;
		TextView tv_address;
		TextView tv_phone;
		View distanceLayout;
	}
}
