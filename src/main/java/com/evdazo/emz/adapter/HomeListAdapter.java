/*
 * Backs the home screen product list, with one recycled row per ProductListBean. The first row
 * also shows a header label and line, which every other row hides. Rows show the name, crossed-out
 * original price, formatted sale price, coupon or group-purchase layout by type, optional point
 * price, summary, order count, distance and icon. setmGroupLists replaces the list and addMoreData
 * appends to it, and both call notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Starts as an empty list, so getCount and getView work before any data is set.
	 */
	private List<ProductListBean> mGroupLists = new ArrayList<ProductListBean>();
	
	public HomeListAdapter(Context context){
		this.context = context ;
	}

	public List<ProductListBean> getmGroupLists() {
		return mGroupLists;
	}

	/**
	 * Replaces the reference and redraws, so later addMoreData calls append to the list passed
	 * here.
	 */
	public void setmGroupLists(List<ProductListBean> mGroupLists) {
		this.mGroupLists = mGroupLists;
		notifyDataSetChanged();
	}

	public void addMoreData(List<ProductListBean> mGroupLists){
		this.mGroupLists.addAll(mGroupLists);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mGroupLists != null ? mGroupLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mGroupLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)  {
		ViewHolder holder ;
		// The bean is read before the holder work because both branches need it afterwards.
		ProductListBean bean = mGroupLists.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.home_products_list_item, null);
			holder.exploseLable = (TextView)convertView.findViewById(R.id.exploseLable);
			holder.exploseLine = convertView.findViewById(R.id.exploseLine);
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
			holder.downloadIcon = (ImageView)convertView.findViewById(R.id.downloadIcon); 
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set for every position, not just position 0, because a view first built for row 0 may be
		// recycled for a later row.
		holder.exploseLable.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.exploseLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		
		
		String productName = bean.getProductName();
		// Only the first element of the returned array is displayed as the name.
		String [] productNames  =ProductNameAndIntroductionUtil.getNameAndIntroduction(productName);
		holder.groupPurchaseName.setText(productNames[0]);
		
		
		holder.primePrice.setText(context.getString(R.string.group_purchase_list_primeprice,PriceUtil.getPriceString(bean.getPrimePrice())));
		// Unlike the plain product adapter, the sale price here also goes through a string
		// resource.
		holder.salePrice.setText(context.getString(R.string.group_purchase_list_saleprice,PriceUtil.getPriceString(bean.getSalePrice())));
		holder.primePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		// Type 1 shows the download icon without prices, type 2 shows prices without the icon, and
		// other values change neither view.
		switch (bean.getProductType()) {
		case 1: // coupon
			holder.priceLayout.setVisibility(View.GONE);
			holder.downloadIcon.setVisibility(View.VISIBLE);
			break;

		case 2: // group purchase
			holder.priceLayout.setVisibility(View.VISIBLE);
			holder.downloadIcon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Both branches set visibility, so a recycled row drops any point price from its previous
		// product.
		if(bean.isAllowPointBuy()){
			holder.pointLayout.setVisibility(View.VISIBLE);
			holder.iv_supportPoint.setVisibility(View.VISIBLE);
			holder.tv_point.setText(bean.getPointPrice());
		}else{
			holder.pointLayout.setVisibility(View.GONE);
			holder.iv_supportPoint.setVisibility(View.GONE);
		}
		
		holder.tv_detail.setText(bean.getSummary());
		holder.joinPeople.setText(context.getString(R.string.group_purchase_list_joinpeople_num, bean.getOrderNumber()));
		
		// The strip is hidden when DistanceUtil rejects the distance, so no empty strip is left.
		if(DistanceUtil.whetherShowDistance(context,bean.getDistance())){
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.distance.setText(DistanceUtil.getDistance(context,bean.getDistance()));
		}else{
			holder.distanceView.setVisibility(View.GONE);
		}
		
       
		
		if (ShowImageUtil.isShowImage(context)) {
				String iconUrl = bean.getIconUrl();
				AsyncImageLoaderNew.loadImageAsync(holder.imageview,iconUrl, 0, 0,true);
		}
		
		
		return convertView;
	}

	
	
	/**
	 * Includes the header label and line that only row 0 makes visible.
	 */
	private class ViewHolder{
		
		TextView exploseLable;
		View exploseLine;
		ImageView imageview,downloadIcon;
		TextView groupPurchaseName, primePrice, salePrice, tv_detail,
				tv_point,distance,joinPeople;
		View priceLayout,distanceView,pointLayout;
		ImageView iv_supportPoint;
		
	}
	


}
