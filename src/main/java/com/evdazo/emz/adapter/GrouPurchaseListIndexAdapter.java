/*
 * Binds a list where each row is one partner with its products nested inside it. getView reuses
 * the row shell through a ViewHolder. initData fills in the partner name and distance, clears the
 * row's inner LinearLayout, and inflates a new product item for each PartnerProductList entry,
 * with a thin divider between neighbours. Each product item gets its own click listener that opens
 * a coupon or group-purchase detail screen, chosen by product type. addMoreItem appends to the
 * same list object the constructor received, so the adapter and its caller share one backing list.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.modle.ProductListIndexBean;
import com.evdazo.emz.modle.ProductListIndexBean.PartnerProductList;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ShowImageUtil;

import java.util.List;

public class GrouPurchaseListIndexAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor context and reused to inflate every nested product item in
	 * initData.
	 */
	private LayoutInflater inflater;
	private Context context;
	private List<ProductListIndexBean> beans;



	public GrouPurchaseListIndexAdapter(Context context, List<ProductListIndexBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater=LayoutInflater.from(context);
	}

	public List<ProductListIndexBean> getBeans() {
		return beans;
	}

	public void setBeans(List<ProductListIndexBean> beans) {
		this.beans = beans;
	}

	/**
	 * Appends in place and then notifies, so the current list must be non-null and accept addAll.
	 */
	public void addMoreItem(List<ProductListIndexBean> beans){

		this.beans.addAll(beans);
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the partner-level shell is cached here; the nested product views are rebuilt on every
	 * call because the number of products differs from row to row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.group_purchase_list_index_item, null);

			holder.mPartnerName = (TextView)convertView.findViewById(R.id.partnerName);
			holder.mPartnerDistance = (TextView)convertView.findViewById(R.id.partnerDistance);
			holder.mImageDistance = (ImageView)convertView.findViewById(R.id.tv_distance);

			holder.mContentList = (LinearLayout)convertView.findViewById(R.id.groupPurchaseContentList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(beans.get(position), holder,position);
		return convertView;
	}

	/**
	 * pos is passed in but not read; the per-product view locals declared below are reassigned for
	 * each inflated item. A null bean skips all binding.
	 */
	private void initData(ProductListIndexBean bean,ViewHolder holder,int pos){
		ImageView mImageView,mPointIcon,mDownlaodImage;
		TextView mProductName,mPrimePrice,mSalePrice,mDetail,mPoint,mDistance,mJoinPeople;
		View mPointLayout,mPriceLayout,mDistanceView;

		if(bean != null){
			List<PartnerProductList> mIndexList = bean.getPartnerProductList();

			holder.mPartnerName.setText(bean.getPartnerName());

			// The distance icon and text are switched together in both branches, so a recycled row
			// always matches the current partner.
			if (DistanceUtil.whetherShowDistance(context, bean.getDistances())) {
				holder.mImageDistance.setVisibility(View.VISIBLE);
				holder.mPartnerDistance.setVisibility(View.VISIBLE);
				holder.mPartnerDistance.setText(DistanceUtil.getDistance(context, bean.getDistances()));
			}else{
				holder.mImageDistance.setVisibility(View.GONE);
				holder.mPartnerDistance.setVisibility(View.GONE);
			}

			int size =  mIndexList.size();
			// Clearing first keeps a recycled row from stacking old products under new ones. With
			// 3 products the container ends with 3 items and 2 dividers, 5 children in all.
			holder.mContentList.removeAllViews();
			for(int i = 0 ; i < size ; i++){
				PartnerProductList product = mIndexList.get(i);

				// Passing the container with attachToRoot false lets the item take its layout
				// params from the LinearLayout, while addView below does the attaching.
				View itemView = inflater.inflate(R.layout.group_purchase_list_item, holder.mContentList,false);
				mImageView = (ImageView)itemView.findViewById(R.id.imageview);
				mProductName = (TextView)itemView.findViewById(R.id.groupPurchaseName);
				mPrimePrice = (TextView)itemView.findViewById(R.id.primePrice);
				mSalePrice = (TextView)itemView.findViewById(R.id.salePrice);
				mDetail = (TextView)itemView.findViewById(R.id.tv_detail);
				mPoint = (TextView)itemView.findViewById(R.id.tv_point);
				mPointIcon = (ImageView)itemView.findViewById(R.id.iv_supportPoint);
				mDistance =(TextView) itemView.findViewById(R.id.distance);
				mDistanceView = itemView.findViewById(R.id.distanceView);
				mJoinPeople = (TextView)itemView.findViewById(R.id.joinPeople);
				mPointLayout = itemView.findViewById(R.id.pointLayout);
				mPriceLayout = itemView.findViewById(R.id.priceLayout);
				mDownlaodImage = (ImageView)itemView.findViewById(R.id.downloadIcon);

				// Shows element [1] of the array returned for the product name, whereas the flat
				// list adapters show element [0].
				mProductName.setText(ProductNameAndIntroductionUtil.getNameAndIntroduction(product.getProductName_())[1]);
				mDetail.setText(product.getSummary_());
				mPrimePrice.setText(context.getString(R.string.group_purchase_list_primeprice,
						PriceUtil.getPriceString(product.getPrimePrice_())));
				// setFlags replaces every paint flag with strike-through plus anti-aliasing, so
				// the original price renders crossed out.
				mPrimePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				mSalePrice.setText(PriceUtil.getPriceString(product.getSalePrice_()));
				// Type 1 hides the prices and shows the download icon, and type 2 does the
				// reverse. Any other value leaves the freshly inflated defaults.
				switch (product.getProductType_()) {
				case 1: // coupon
					mPriceLayout.setVisibility(View.GONE);
					mDownlaodImage.setVisibility(View.VISIBLE);
					break;

				case 2: // group purchase
					mPriceLayout.setVisibility(View.VISIBLE);
					mDownlaodImage.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				mJoinPeople.setText(context.getString(R.string.group_purchase_list_joinpeople_num,
						product.getOrderNumber_()));
				if(product.isAllowPointBuy_()){
					mPointLayout.setVisibility(View.VISIBLE);
					mPointIcon.setVisibility(View.VISIBLE);
					mPoint.setText(product.getPointPrice_());
				}else{
					mPointLayout.setVisibility(View.GONE);
					mPointIcon.setVisibility(View.GONE);
				}
				// The per-product distance strip is always hidden here because the distance is
				// shown once for the partner above.
				mDistanceView.setVisibility(View.GONE);

				if (ShowImageUtil.isShowImage(context)) {
					String iconUrl = product.getIconUrl_();
					AsyncImageLoaderNew.loadImageAsync(mImageView,iconUrl,0,0,true);
				}						

				// Copied into final locals so the anonymous listener captures this product's id
				// and type rather than a later iteration's.
				final int id = product.getProductId_();
				final int type= product.getProductType_();
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						switch (type) {
						case 1: // coupon
							ActivityManager.openCouponDetail_Group(context, id);
							break;

						case 2: // group purchase
							// The group-purchase screen takes the id as a string, while the coupon
							// screen takes it as an int.
							ActivityManager.openGroupBydetail(context,String.valueOf(id));
							break;
						default:
							break;
						}
					}
				});
				holder.mContentList.addView(itemView);
				// Adds a 1px, full-width divider after every item except the last, so n products
				// give n−1 dividers.
				if(i != (size-1)){
					ImageView imageView = new ImageView(context);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
					imageView.setLayoutParams(params);
					imageView.setBackgroundResource(R.drawable.apple_mail_line);
					holder.mContentList.addView(imageView);
				}

			}
		}
	}


	/**
	 * Caches only the partner header views and the container that holds the nested items.
	 */
	private static class ViewHolder{
		TextView  mPartnerName,mPartnerDistance;
		ImageView mImageDistance;
		LinearLayout mContentList;
	}

}
