/*
 * Binds nearby partner entries to rows, turning each PartnerListBean's category id and zone code
 * into names through the lists given at construction. getView formats rating, average price and
 * distance through util classes, loads the icon asynchronously and toggles badge views per row.
 * addMoreData appends to the same list without notifying, so the caller must call
 * notifyDataSetChanged.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.DBBusinessZone;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.Util;

import java.util.List;

public class NearListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The three lists are kept by reference; getCount and the two lookups accept null lists, but
	 * addMoreData needs ps to be non-null.
	 */
	private List<PartnerListBean> ps;
	private List<DBPartnerCategory> cas;
	private List<DBBusinessZone> bizs;

	public NearListAdapter(Context ctx, List<PartnerListBean> ps,
			List<DBPartnerCategory> cas, List<DBBusinessZone> bizs) {
		this.context = ctx;
		this.ps = ps;
		this.cas = cas;
		this.bizs = bizs;
	}

	public void addMoreData(List<PartnerListBean> ps) {
		for (PartnerListBean p : ps) {
			this.ps.add(p);
		}
	}

	@Override
	public int getCount() {
		return ps != null ? ps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ps.get(position);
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
			convertView = View.inflate(context, R.layout.near_list_item, null);
			holders.tv_bizz = (TextView) convertView.findViewById(R.id.tv_bizz);
			holders.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holders.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
			holders.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holders.tv_renjun = (TextView) convertView
					.findViewById(R.id.tv_renjun);
			holders.tv_subca = (TextView) convertView
					.findViewById(R.id.tv_subca);
			holders.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holders.iv_tuan = (ImageView) convertView.findViewById(R.id.iv_tuan);
			holders.iv_quan = (ImageView) convertView.findViewById(R.id.iv_quan);
			// 距离图标与人均布局，影响商户距离的显示或者隐藏
			holders.distanceLayout = convertView.findViewById(R.id.fl_distance);
			// 同盟会角标
			holders.allyAngleView = convertView.findViewById(R.id.iv_allyicon);
			convertView.setTag(holders);
		} else {
			holders = (Holders) convertView.getTag();
		}
		PartnerListBean listBean = ps.get(position);
		holders.tv_bizz.setText(getBusZoneNameByCode(listBean
				.getBizzoneCode()));
		holders.tv_name.setText(listBean.getPartnerName());
		holders.tv_good.setText("好评度: "
				+ Util.getPartnerGoodCommentPercent(listBean.getPartnerScore().getGoodNumber(),
						listBean.getPartnerScore().getCommentNumber()));
		holders.tv_renjun.setText("人均: "
				+ PriceUtil.getPersonalAvarege(listBean.getPartnerScore()
						.getAveragePrice()));
		holders.tv_subca.setText(getFilterAllBySubCategory(listBean
				.getSubCategory()));

		// The distance layout is shown or hidden from DistanceUtil's decision for this distance,
		// and it is set in both branches so a recycled row never keeps the previous row's state.
		if (DistanceUtil.whetherShowDistance(context, listBean.getDistance())) {
			holders.tv_distance.setText(DistanceUtil.getDistance(context,
					listBean.getDistance()));
			holders.distanceLayout.setVisibility(View.VISIBLE);
		} else {
			holders.distanceLayout.setVisibility(View.GONE);
		}

		AsyncImageLoaderNew.loadImageAsync(holders.iv_icon,
				listBean.getIconUrl(), 0, 0, true);
		// Each badge's visibility is set in both branches, since a recycled row would otherwise
		// keep the last bound row's badges.
		if (listBean.isGroupPurchase()) {
			holders.iv_tuan.setVisibility(View.VISIBLE);
		} else {
			holders.iv_tuan.setVisibility(View.GONE);
		}

		// The coupon badge shows only for a discount other than 0.0 and 10.0; either of those
		// values hides it.
		if (listBean.getCouponDiscount() != 0.0
				&& listBean.getCouponDiscount() != 10.0) {
			holders.iv_quan.setVisibility(View.VISIBLE);
		} else {
			holders.iv_quan.setVisibility(View.GONE);
		}
		
		//设置是否显示同盟会角标
		if(listBean.isPartnerLevel()){
			holders.allyAngleView.setVisibility(View.VISIBLE);
		}else{
			holders.allyAngleView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Scans the whole list without stopping, so if several categories share the id, the last one's
	 * name wins. No match or a null list gives null, which TextView shows as empty text.
	 */
	public String getFilterAllBySubCategory(int sub) {
		String subName = null;
		if (cas != null) {
			for (DBPartnerCategory ca : cas) {
				if (ca.getId() == sub) {
					subName = ca.getName();
				}
			}
			return subName;
		} else {
			return subName;
		}
	}

	/**
	 * Runs the same last-match scan over business zones by code; code is dereferenced, so it must
	 * be non-null whenever bizs is non-null.
	 */
	public String getBusZoneNameByCode(String code) {
		String busZoneName = null;
		if (bizs != null) {
			for (DBBusinessZone bu : bizs) {
				if (code.equals(bu.getCode())) {
					LogUtil.d("bussinessCode=" + bu.getCode());
					busZoneName = bu.getName();
				}
			}
			return busZoneName;
		} else {
			return busZoneName;
		}
	}

	private static class Holders {
		TextView tv_name;
		TextView tv_subca;
		TextView tv_distance;
		TextView tv_bizz;
		TextView tv_good;
		TextView tv_renjun;
		ImageView iv_icon;
		ImageView iv_tuan;
		ImageView iv_quan;
		View distanceLayout;
		View allyAngleView;
	}
}
