/*
 * Lists a partner's products, passed in the intent as a serializable list, and opens a product's
 * detail screen on tap. onCreate reads the list and calls initViews only when it is present.
 * initViews sets the title bar, the back button and a ListView whose adapter reads the same
 * products field. Each row shows name, description, prices, points and an image, and its layout is
 * switched by product type.
 */
package com.evdazo.emz.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.modle.PartnerDetailBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ShowImageUtil;

import java.util.List;

public class OtherSelfMoreGroupActivity extends BaseActivity {

	/**
	 * Set once in onCreate; the adapter reads it directly, so it must be non-null before initViews
	 * attaches the adapter.
	 */
	private List<PartnerDetailBean.Product> products;

	private String TAG = OtherSelfMoreGroupActivity.class.getSimpleName();
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_self_more_group);
		products = (List<PartnerDetailBean.Product>) getIntent().getSerializableExtra(
				"partner_detail_more_group");
		// With no list, a toast is shown and no views are set up, but the activity stays open.
		if (products == null) {
			showToast("缺少信息");
		} else {
			LogUtil.d(TAG, "products:" + products.toString());
			initViews();
		}
	}

	private void initViews() {
		((TextView)findViewById(R.id.titlebar_text)).setText("商户全部团购");
		
		findViewById(R.id.titlebar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mListView = (ListView) findViewById(R.id.other_all_partner_group_listview);
		final PartnerGroupAdapter adapter = new PartnerGroupAdapter();
		mListView.setAdapter(adapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PartnerDetailBean.Product product = adapter.getItem(position);
						int type = product.getProuductType();
						String productId = product.getProuductId();
						// Type 2 opens the group-buy detail with the id as a string; type 1 opens
						// the coupon detail with it parsed as an int; any other type does nothing.
						if (type == 2) {
							ActivityManager.openGroupBydetail(OtherSelfMoreGroupActivity.this,
									productId);
						} else if (type == 1) {
							// An empty id is skipped because type 1 needs a numeric id.
							if (!TextUtils.isEmpty(productId)) {
								ActivityManager.openCouponDetail_Group(
										OtherSelfMoreGroupActivity.this, Integer.parseInt(productId));
							}
						}
					}
				});
	}

	private class PartnerGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public PartnerDetailBean.Product getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, since the products carry no separate long id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holders holders;
			// A new row is inflated and its views are looked up once; recycled rows reuse the
			// Holders stored in their tag.
			if (convertView == null) {
				holders = new Holders();

				convertView = View.inflate(OtherSelfMoreGroupActivity.this,
						R.layout.partner_detail_self_group_item, null);

				holders.icon = (ImageView) convertView
						.findViewById(R.id.partner_detail_self_img);
				holders.ally = (ImageView) convertView
						.findViewById(R.id.partner_detail_self_point_ally);
				holders.name = (TextView) convertView
						.findViewById(R.id.partner_detail_self_productname);
				holders.desc = (TextView) convertView
						.findViewById(R.id.partner_detail_self_productdesc);
				holders.online = (TextView) convertView
						.findViewById(R.id.partner_detail_self_productonlineprice);
				holders.prime = (TextView) convertView
						.findViewById(R.id.partner_detail_self_productprimeprice);
				holders.point = (TextView) convertView
						.findViewById(R.id.partner_detail_self_point_text);
				holders.pointLayout = convertView
						.findViewById(R.id.partner_detail_self_point_layout);
				holders.priceLayout = convertView
						.findViewById(R.id.partner_detail_self_productonlineprice_layout);
				holders.downLoadImage = (ImageView) convertView
						.findViewById(R.id.partner_detail_self_download_img);

				convertView.setTag(holders);
			} else {
				holders = (Holders) convertView.getTag();
			}

			PartnerDetailBean.Product product = products.get(position);
			// Only the first part of the split name is shown; the description line comes from
			// getProductDesc instead.
			String[] names = ProductNameAndIntroductionUtil.getNameAndIntroduction(product.getProuductName());
			holders.name.setText(names[0]);
			holders.desc.setText(product.getProductDesc());
			holders.online.setText(PriceUtil.getPriceString(product
					.getProductOnlinePrice()));
			holders.prime.setText(getString(
					R.string.group_purchase_list_primeprice,
					PriceUtil.getPriceString(product
							.getProductPrimePrice())));
			// setFlags replaces every paint flag with strike-through plus anti-alias, which marks
			// the original price as crossed out.
			holders.prime.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			// The points row shows only for products that allow points.
			if (product.isProductAllowPoint()) {
				holders.pointLayout.setVisibility(View.VISIBLE);
				holders.ally.setVisibility(View.VISIBLE);
				holders.point.setText(product.getProductPoint());
			} else {
				holders.pointLayout.setVisibility(View.GONE);
			}

			// Type 1 hides the price row and shows the download image; type 2 does the reverse.
			// Other types keep the visibilities the recycled row already had.
			switch (product.getProuductType()) {
			case 1:
				holders.priceLayout.setVisibility(View.GONE);
				holders.downLoadImage.setVisibility(View.VISIBLE);
				break;
			case 2:
				holders.priceLayout.setVisibility(View.VISIBLE);
				holders.downLoadImage.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// Images load only when the image setting allows.
			if (ShowImageUtil.isShowImage(OtherSelfMoreGroupActivity.this)) {
				AsyncImageLoaderNew.loadImageAsync(holders.icon,
						product.getProductImageUrl(), 0, 0, false);
			}

			return convertView;
		}
	}

	/**
	 * Cached child views of one row, kept in the row's tag so getView skips findViewById on reuse.
	 */
	private class Holders {
		ImageView icon;
		ImageView ally;
		ImageView downLoadImage;
		TextView name;
		TextView desc;
		TextView online;
		TextView prime;
		TextView point;
		View priceLayout;
		View pointLayout;
	}

}
