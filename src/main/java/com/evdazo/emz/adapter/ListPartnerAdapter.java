/*
 * Binds a list of partners. Each row shows an icon, name, address, group-purchase and coupon
 * badges, good-comment percentage, average spend, distance and a level marker. A ViewHolder cached
 * on the row tag limits view lookups to the first inflation. Every visibility is set in both
 * branches, so a recycled row never keeps a previous partner's state. addMoreData appends to the
 * list passed to the constructor.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.modle.PartnerListBean.PartnerScore;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.Util;

import java.util.List;

public class ListPartnerAdapter extends BaseAdapter {

	private Context context;
	private List<PartnerListBean> merchantListBeans;

	public ListPartnerAdapter(Context context, List<PartnerListBean> merchantListBeans) {
		this.context = context;
		this.merchantListBeans = merchantListBeans;
	}

	public List<PartnerListBean> getPartnerList() {
		return merchantListBeans;
	}


	/**
	 * Adds each bean one by one without notifying; the caller must call notifyDataSetChanged for
	 * the new rows to appear.
	 */
	public void addMoreData(List<PartnerListBean> list){
		for(PartnerListBean bean:list){
			merchantListBeans.add(bean);
		}
	}

	@Override
	public int getCount() {
		return merchantListBeans != null ? merchantListBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return merchantListBeans.get(position);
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
			convertView = View.inflate(context,R.layout.partnerlist_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_partnerName = (TextView) convertView.findViewById(R.id.tv_partnerName);
			holder.tv_goodComments = (TextView) convertView.findViewById(R.id.tv_goodComments);
			holder.tv_renjun = (TextView) convertView.findViewById(R.id.tv_renjun);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_tuan = (ImageView) convertView.findViewById(R.id.iv_tuan);
			holder.iv_quan = (ImageView) convertView.findViewById(R.id.iv_quan);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.distanceLayout = convertView.findViewById(R.id.distanceLayout);
			holder.allyAngleView = convertView.findViewById(R.id.partnerLevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PartnerListBean bean = merchantListBeans.get(position);
		// The score supplies the comment counts and the average price for two of the text views
		// below.
		final PartnerScore score = bean.getPartnerScore();
		// 设置商家小头像
		String url = bean.getIconUrl();
		// Unlike the product adapters, this adapter loads the icon regardless of the image setting
		// and logs the URL on every bind.
		LogUtil.d("url="+url);
		AsyncImageLoaderNew.loadImageAsync(holder.iv_icon,url, 0, 0,true);
		holder.tv_partnerName.setText(bean.getPartnerName());
		holder.tv_address.setText(bean.getAddress());
		if(bean.isGroupPurchase()){
			holder.iv_tuan.setVisibility(View.VISIBLE);
		}else{
			holder.iv_tuan.setVisibility(View.GONE);
		}
		// Only the exact string "0" hides the coupon badge; any other id, including null, shows
		// it.
		if("0".equals(bean.getCouponId())){
			holder.iv_quan.setVisibility(View.GONE);
		}else{
			holder.iv_quan.setVisibility(View.VISIBLE);
		}
		// Util computes the percentage from the good-comment count and the total comment count,
		// and the result is formatted into a string resource.
		holder.tv_goodComments.setText(context.getString(R.string.good_comment_percent, Util.getPartnerGoodCommentPercent(score.getGoodNumber(), score.getCommentNumber())));
		holder.tv_renjun.setText(context.getString(R.string.price_average_consume_partner, PriceUtil.getPersonalAvarege(score.getAveragePrice())));
		if(DistanceUtil.whetherShowDistance(context, bean.getDistance())){
			holder.distanceLayout.setVisibility(View.VISIBLE);
			holder.tv_distance.setText(DistanceUtil.getDistance(context, bean.getDistance()));
		}else{
			holder.distanceLayout.setVisibility(View.GONE);
		}
		
		// The level marker shows only when isPartnerLevel is true.
		if(bean.isPartnerLevel()){
			holder.allyAngleView.setVisibility(View.VISIBLE);
		}else{
			holder.allyAngleView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_icon, iv_tuan,iv_quan;
		TextView tv_partnerName, tv_goodComments, tv_renjun, tv_address,tv_distance;
		View distanceLayout,allyAngleView;
	}

}
