/*
 * Binds a flat list of products, one recycled row per product, using a ViewHolder kept in the
 * row's tag to avoid repeated findViewById. Each bind sets the name, struck-through original
 * price, sale price, summary, order count, optional point price, distance and icon from the
 * ProductListBean at that position. addMoreItem appends to the list passed to the constructor and
 * then refreshes the view.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ShowImageUtil;

import java.util.List;

/**
 * 团购ListAdapter
 */
public class GroupPurchaseListAdapter extends BaseAdapter {

	private Context context;

	private List<ProductListBean> groupPurchaseList;

	public GroupPurchaseListAdapter(Context context, List<ProductListBean> groupPurchaseList) {
		this.context = context;
		this.groupPurchaseList = groupPurchaseList;
	}

	public List<ProductListBean> getGroupPurchaseList() {
		return groupPurchaseList;
	}


	/**
	 * Mutates the list in place, so the caller's list given to the constructor grows as well.
	 */
	public void addMoreItem(List<ProductListBean> list){
		groupPurchaseList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * A null list yields zero rows rather than failing.
	 */
	@Override
	public int getCount() {
		return groupPurchaseList != null ? groupPurchaseList.size() : 0;
	}

	@Override
	public ProductListBean getItem(int position) {
		return groupPurchaseList.get(position);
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
			// Views are inflated only when no recycled view is supplied; setTag attaches the
			// holder so later calls can fetch it with getTag.
			convertView = View.inflate(context,R.layout.group_purchase_list_item, null);
			
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			holder.groupPurchaseName = (TextView) convertView.findViewById(R.id.groupPurchaseName);
			holder.primePrice = (TextView) convertView.findViewById(R.id.primePrice);
			holder.salePrice = (TextView) convertView.findViewById(R.id.salePrice);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.iv_supportPoint = (ImageView) convertView.findViewById(R.id.iv_supportPoint);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.distanceView = convertView.findViewById(R.id.distanceView);
			holder.joinPeople = (TextView) convertView.findViewById(R.id.joinPeople);
			holder.pointLayout = convertView.findViewById(R.id.pointLayout);
			holder.priceLayout = convertView.findViewById(R.id.priceLayout);
			holder.downlaodImage = (ImageView) convertView.findViewById(R.id.downloadIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductListBean bean = groupPurchaseList.get(position);
		
		// Only element [0] of the returned array is displayed as the name.
		String[] nameAndIntroduction = ProductNameAndIntroductionUtil.getNameAndIntroduction(bean.getProductName());
		holder.groupPurchaseName.setText(nameAndIntroduction[0]);
		

		holder.primePrice.setText(context.getString(R.string.group_purchase_list_primeprice, PriceUtil.getPriceString(bean.getPrimePrice())));
		// Applied on every bind because setFlags overwrites all paint flags rather than adding
		// one.
		holder.primePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.salePrice.setText(PriceUtil.getPriceString(bean.getSalePrice()));
		// Coupons (1) hide the price block and show the download icon, group purchases (2) do the
		// opposite, and any other type changes neither view.
		switch (bean.getProductType()) {
		case 1: // coupon
			holder.priceLayout.setVisibility(View.GONE);
			holder.downlaodImage.setVisibility(View.VISIBLE);
			break;

		case 2: // group purchase
			holder.priceLayout.setVisibility(View.VISIBLE);
			holder.downlaodImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		holder.tv_detail.setText(bean.getSummary());
		
		holder.joinPeople.setText(context.getString(R.string.group_purchase_list_joinpeople_num, bean.getOrderNumber()));
		
		// Both branches set the point views, so a recycled row never carries over another
		// product's point state.
		if(bean.isAllowPointBuy()){
			holder.pointLayout.setVisibility(View.VISIBLE);
			holder.iv_supportPoint.setVisibility(View.VISIBLE);
			holder.tv_point.setText(bean.getPointPrice());
		}else{
			holder.pointLayout.setVisibility(View.GONE);
			holder.iv_supportPoint.setVisibility(View.GONE);
		}
		
		// DistanceUtil decides from the bean's distance whether the distance strip appears at all
		// and formats the text shown.
		if(DistanceUtil.whetherShowDistance(context, bean.getDistance())){
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.distance.setText(DistanceUtil.getDistance(context, bean.getDistance()));
		}else{
			holder.distanceView.setVisibility(View.GONE);
		}
		
		// Icons are loaded only when ShowImageUtil allows images.
		if (ShowImageUtil.isShowImage(context)) {
				String iconUrl = bean.getIconUrl();
				AsyncImageLoaderNew.loadImageAsync(holder.imageview,iconUrl, 0, 0,true);
		}

		return convertView;
	}

	/**
	 * Holds every child view of a row, looked up once at inflation.
	 */
	public class ViewHolder {
		ImageView imageview,downlaodImage;
		TextView groupPurchaseName, primePrice, salePrice, tv_detail,
				tv_point,distance,joinPeople;
		View priceLayout,distanceView,pointLayout;
		ImageView iv_supportPoint;
	}

}
