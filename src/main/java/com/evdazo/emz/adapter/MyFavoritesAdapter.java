/*
 * One adapter serves two favorites lists, chosen by the tag field. With tag 2 it counts and
 * returns partners; with any other value it counts and returns products, but getView inflates and
 * binds only for 1 and 2. The tag is set in the constructor and again by each setter, so setting a
 * list also switches the mode. When no recycled view is given, getView inflates the layout for the
 * current mode and fills the holder fields for that layout, then binds the row through
 * initProductListUI or initPartnerListUI. The addMore methods append to the list already held.
 */
package com.evdazo.emz.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.MyFavoritesActivity;
import com.evdazo.emz.modle.MyFavoritesPartner;
import com.evdazo.emz.modle.MyFavoritesProduct;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesAdapter extends BaseAdapter {
	/**
	 * Used as the Context for string resources and for the image, distance and show-image
	 * utilities.
	 */
	private MyFavoritesActivity context;
	private List<MyFavoritesProduct> productList = new ArrayList<MyFavoritesProduct>();
	private List<MyFavoritesPartner> partnerList = new ArrayList<MyFavoritesPartner>();
	private LayoutInflater inflater;
	/**
	 * 1 selects the product layout and list, 2 the partner ones. A recycled row's holder has only
	 * the fields of the mode that inflated it, so rows and the tag must match.
	 */
	private int tag;


	public MyFavoritesAdapter(MyFavoritesActivity context, int tag) {
		super();
		this.context = context;
		this.tag=tag;
		inflater = LayoutInflater.from(context);

	}

	public List<MyFavoritesProduct> getProductList() {
		return productList;
	}

	/**
	 * Replaces the list reference without copying and switches the mode; the caller still needs
	 * notifyDataSetChanged to refresh the view.
	 */
	public void setProductList(List<MyFavoritesProduct> productList,int tag) {
		this.productList = productList;
		this.tag=tag;
	}

	public List<MyFavoritesPartner> getPartnerList() {
		return partnerList;
	}

	public void setPartnerList(List<MyFavoritesPartner> partnerList,int tag) {
		this.partnerList = partnerList;
		this.tag=tag;
	}
	/**
	 * Notifies once per appended item, so an empty dataSet triggers no refresh.
	 */
	public void addMoreProductData(List<MyFavoritesProduct> dataSet){
		for (MyFavoritesProduct myFavoritesProduct : dataSet) {
			productList.add(myFavoritesProduct);
			this.notifyDataSetChanged();
		}
	}
	public void addMorePartnerData(List<MyFavoritesPartner> dataSet){
		for (MyFavoritesPartner myFavoritesPartner : dataSet) {
			partnerList.add(myFavoritesPartner);
			this.notifyDataSetChanged();
		}
	}

	public int getCount() {
		// Only 2 selects partners; 1, 0 or any other value counts products.
		if (tag==2) {
			return partnerList.size();	
		}else {
			return productList.size();
		}
	}

	public Object getItem(int position) {
		if (tag==2) {
			return partnerList.get(position);
		}else{
			return productList.get(position);
		}
	}

	/**
	 * Ids are plain positions, so they don't follow an item when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Rows are inflated with a null parent, so the layout_* attributes on the root of the item
		// layout are not applied.
		if (convertView==null) {
			holder=new ViewHolder();
			switch (tag) {
			case 1:
				convertView = inflater.inflate(R.layout.group_like_list_item, null);
				getCgroupWiget(convertView,holder);
				break;
			
			case 2:
				convertView = inflater.inflate(R.layout.partnerlist_item, null);
				getPartnerWiget(convertView,holder);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}

		switch (tag) {
		case 1:
			initProductListUI(position,productList,holder);
			break;
		
		case 2:
			initPartnerListUI(position,partnerList,holder);
			break;
		default:
			break;
		}

		return convertView;
	}

	// 商户列表----Partner
	private void initPartnerListUI(int position,
			List<MyFavoritesPartner> partnerList, ViewHolder holder) {
		MyFavoritesPartner partner=partnerList.get(position);
		// Stored in the shared score field and read by the comment and average-price lines below.
		score = partner.getPartnerScore();
		
		holder.tab3_name.setText(partner.getPartnerName());
		
		// Each visibility is set in both branches because recycled rows keep the state of their
		// previous item.
		if (partnerList.get(position).isGroupPurchase()) {// 显示团购优惠
			holder.tab3_group.setVisibility(View.VISIBLE);
		}else {
			holder.tab3_group.setVisibility(View.GONE);
		}
		
		// The coupon icon shows only when the discount is neither 0 nor 10; for example 8 shows
		// it, while 0 or 10 hides it. A number's string form is never empty, so the emptiness test
		// never decides the outcome.
		String couponDescription = String.valueOf(partnerList.get(position).getCouponDiscount());
		if (!TextUtils.isEmpty(couponDescription)
				&& partnerList.get(position).getCouponDiscount() != 0
				&& partnerList.get(position).getCouponDiscount() != 10) {// 显示优惠券
			holder.tab3_coupon.setVisibility(View.VISIBLE);
		}else {
			holder.tab3_coupon.setVisibility(View.GONE);
		}
		
		// The percentage comes from Util using the good-comment count and the total comment count.
		holder.tab3_goodComments.setText(context.getString(R.string.good_comment_percent,
				Util.getPartnerGoodCommentPercent(score.getGoodNumber(), score.getCommentNumber())));
		holder.tab3_average.setText(context.getString(R.string.price_average_consume_partner,
				PriceUtil.getPriceStringWithOne(score.getAveragePrice())));
		holder.tab3_address.setText(partner.getAddress());
		
		String distance = partner.getDistance();
		// A distance of "0", empty or null hides the whole distance layout; otherwise DistanceUtil
		// formats the text.
		if (TextUtils.equals(distance, "0") || TextUtils.isEmpty(distance)) {
			holder.tab3_distanceLayout.setVisibility(View.GONE);
		} else {
			holder.tab3_distanceLayout.setVisibility(View.VISIBLE);
			holder.tab3_distance.setText(DistanceUtil.getDistance(context,distance));
		}

		if (partner.isPartnerLevel()) {
			holder.tab3_allyAngleView.setVisibility(View.VISIBLE);
		} else {
			holder.tab3_allyAngleView.setVisibility(View.GONE);
		}
			// Without an else branch, a row bound while images are off keeps whatever icon the
			// recycled view already showed.
			if (ShowImageUtil.isShowImage(context)) {
				String imageUrl = partner.getIconUrl();
				AsyncImageLoaderNew.loadImageAsync(holder.tab3_icon,
						imageUrl, 0, 0, true);
			}
	}

	// 产品列表----Product
	private void initProductListUI(int position,
			List<MyFavoritesProduct> productList, ViewHolder holder) {
		MyFavoritesProduct fav = productList.get(position);
		// Only the title part is used; the description line comes from the summary instead.
		String[] names=ProductNameAndIntroductionUtil.getNameAndIntroduction(fav.getProductName());
		holder.fav_product_name.setText(names[0]);
		holder.fav_product_person.setText(context.getString(R.string.group_purchase_list_joinpeople_num,
				fav.getOrderNumber()));
		String summary = "";
		if (!TextUtils.isEmpty(fav.getSummary())) {
			summary = fav.getSummary();
		}
		holder.fav_product_desc.setText(summary);
		// Type 1 shows the download icon and hides the price block, and type 2 does the opposite.
		// Any other type leaves both exactly as the recycled row had them.
		switch (fav.getProductType()) {
		case 1://0优惠券，1下载券,2以几折为价格的团购
			holder.fav_price_layout.setVisibility(View.GONE);
			holder.fav_product_download.setVisibility(View.VISIBLE);
			break;

		case 2://0优惠券，1下载券,2以几折为价格的团购
			holder.fav_price_layout.setVisibility(View.VISIBLE);
			holder.fav_product_download.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		holder.fav_product_saleprice.setText(PriceUtil.getPriceString(fav.getSalePrice()));
		holder.fav_product_primeprice.setText(context.getString(R.string.group_purchase_list_primeprice,
				PriceUtil.getPriceString(fav.getPrimePrice())));
		// setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on the
		// prime price.
		holder.fav_product_primeprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Distance views are hidden on every product row.
		holder.fav_product_distance.setVisibility(View.GONE);
		holder.fav_product_distanceimage.setVisibility(View.GONE);
		if (ShowImageUtil.isShowImage(context)) {

			AsyncImageLoaderNew.loadImageAsync(holder.fav_product_icon, fav.getIconUrl(),
					0, 0, true);
		}


	}

	/**
	 * Holds fields for both layouts; a row fills only the set that matches the mode it was
	 * inflated in.
	 */
	private static class ViewHolder {
		TextView tab3_goodComments, tab3_average,
		tab3_address, tab3_distance;
		TextView tab3_name;
		ImageView tab3_coupon, tab3_group, tab3_icon;
		View tab3_distanceLayout, tab3_allyAngleView;
		
		ImageView fav_product_icon,fav_product_distanceimage,fav_product_download;
		TextView fav_product_name,fav_product_person,fav_product_desc,
		fav_product_saleprice, fav_product_primeprice,fav_product_distance;
		View fav_price_layout;
	}
	
	/**
	 * Caches the product layout's views; every id must exist in group_like_list_item.
	 */
	private void getCgroupWiget(View convertView,ViewHolder holder){
		holder.fav_product_icon = (ImageView) convertView.findViewById(R.id.fav_product_icon);
		holder.fav_product_name = (TextView) convertView.findViewById(R.id.fav_product_name);
		holder.fav_product_person = (TextView) convertView.findViewById(R.id.fav_product_person);
		holder.fav_product_desc = (TextView) convertView.findViewById(R.id.fav_product_desc);
		holder.fav_product_saleprice = (TextView) convertView.findViewById(R.id.fav_product_saleprice);
		holder.fav_product_primeprice = (TextView) convertView.findViewById(R.id.fav_product_primeprice);
		holder.fav_product_distance = (TextView) convertView.findViewById(R.id.fav_product_distance);
		holder.fav_product_distanceimage = (ImageView) convertView.findViewById(R.id.fav_product_distanceimage);
		holder.fav_product_download = (ImageView) convertView.findViewById(R.id.fav_product_download);
		holder.fav_price_layout = convertView.findViewById(R.id.fav_price_layout);
	}
	/**
	 * Caches the partner layout's views; every id must exist in partnerlist_item.
	 */
	private void getPartnerWiget(View convertView,ViewHolder holder){
		holder.tab3_icon = (ImageView) convertView.findViewById(R.id.tab3_icon);
		holder.tab3_name = (TextView) convertView.findViewById(R.id.hotel_list_name);
		holder.tab3_goodComments = (TextView) convertView.findViewById(R.id.hotel_list_good_comment);
		holder.tab3_average = (TextView) convertView.findViewById(R.id.hotel_list_price);
		holder.tab3_address = (TextView) convertView.findViewById(R.id.hotel_list_address);
		holder.tab3_distance = (TextView) convertView.findViewById(R.id.hotel_list_distance);
		holder.tab3_coupon = (ImageView)convertView.findViewById(R.id.tab3_coupon);
		holder.tab3_group = (ImageView)convertView.findViewById(R.id.tab3_group_icon);
		holder.tab3_distanceLayout=convertView.findViewById(R.id.hotel_list_address_distance);
		holder.tab3_allyAngleView=convertView.findViewById(R.id.hotel_list_ally_angle);
	}
	
	/**
	 * Holds the score of the partner bound most recently; it is read only inside
	 * initPartnerListUI, right after being set.
	 */
	private	MyFavoritesPartner.PartnerScore score;
}
