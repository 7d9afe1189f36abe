/*
 * Loads one product by id and fills the page in two layers: showDetail parses the shared purchase
 * data into mProduct and sets prices and buy buttons, then showProduct fills the product-specific
 * text and partner rows. Subclasses override showProduct, getProductId, getTitleText, showDetail
 * and buy to reuse the page. The scroll area stays hidden until showDetail succeeds, and clicks
 * are ignored while mProduct is null. Buying checks login, then starts a point order or a normal
 * order screen, passing the product's fields as extras.
 */
package com.evdazo.emz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.App;
import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityController;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.ProductDetailManager;
import com.evdazo.emz.modle.GroupBuyDetailBean;
import com.evdazo.emz.modle.ProductDetailBean;
import com.evdazo.emz.modle.RecentPartner;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.DistanceUtil;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.widget.LinearLayoutWithFloatView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情：按 id 读取商品（getproductdetail），显示价格、退款、有效期、适用商户和图文详情，滚动时购买栏浮在顶部。
 * 购买需先登录，积分商品进入 PointOrderCommitActivity，其余进入 OrderCommitActivity。
 * CouponDetailAndOrderActivity 和 CouponDetailActivity 沿用本页。
 */
public class GroupBuyDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * getClass gives the running subclass's name, so logs show which detail page wrote them.
	 */
	private final String TAG = getClass().getSimpleName();

	/** 购买用的商品信息，加载成功后才有 */
	protected ProductDetailBean mProduct;
	/** 图文详情 */
	protected String mDetailHtml;

	protected String getProductId() {
		return getIntent().getStringExtra("id");
	}

	protected String getTitleText() {
		return "团购详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_buy_detail);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getTitleText());
		LinearLayoutWithFloatView root = (LinearLayoutWithFloatView) findViewById(R.id.detail_root);
		// The buy bar and its cover copy each have a price label and buy button, which is why
		// prices, buy text and clicks are always set on both.
		root.setFloatView(findViewById(R.id.detail_buy_bar));
		root.setFloatParentView(findViewById(R.id.detail_scroll));
		root.setCoverView(findViewById(R.id.detail_buy_cover));
		findViewById(R.id.detail_buy).setOnClickListener(this);
		findViewById(R.id.detail_cover_buy).setOnClickListener(this);
		findViewById(R.id.detail_partner_count).setOnClickListener(this);
		findViewById(R.id.detail_more).setOnClickListener(this);
		loadDetail();
	}

	private void loadDetail() {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("productid", getProductId());
			// The latest location goes with the request; getLatestLocation must not return null
			// here.
			Location location = ((App) getApplication()).getLatestLocation();
			jObj.put("latitude", location.getLatitude());
			jObj.put("longitude", location.getLongitude());
			ResponseClient.post("getproductdetail", jObj, false, new NoticeHandler(getString(R.string.loading_please_wait)) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					LogUtil.d(TAG, "onSuccess:" + response);
					try {
						// Any parse error, including one from a subclass's showProduct, lands in
						// the catch, and the scroll view then stays hidden.
						showDetail(response);
						findViewById(R.id.detail_scroll).setVisibility(View.VISIBLE);
					} catch (Exception e) {
						LogUtil.ex(e);
						showMsg(R.string.analyse_data_failed);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogUtil.d(TAG, "onFailure:" + content);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 购买栏和适用商户数取自 ProductDetailBean，其余由 showProduct 显示 */
	protected void showDetail(JSONObject response) throws JSONException {
		// mProduct is set before anything else, so clicks work even if a later step throws.
		mProduct = new ProductDetailManager().parseJson(response).getProductDetail();
		String price = "￥" + PriceUtil.getPriceString(mProduct.getOnlinePrice());
		((TextView) findViewById(R.id.detail_price)).setText(price);
		((TextView) findViewById(R.id.detail_cover_price)).setText(price);
		TextView prime = (TextView) findViewById(R.id.detail_prime_price);
		prime.setText(getString(R.string.group_purchase_list_primeprice, PriceUtil.getPriceString(mProduct.getPrimePrice())));
		// setFlags replaces all paint flags, so anti-aliasing is set again beside the
		// strike-through.
		prime.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Point products show their point price, e.g. 500 gives "500积分兑换"; the rest show "立即购买".
		setBuyText(mProduct.isAllowPointBuy() ? mProduct.getPointPrice() + "积分兑换" : "立即购买");
		setText(R.id.detail_partner_count, "适用商户(" + mProduct.getSupportPartnerCount() + ")  查看全部 >");
		// showProduct parses the same response again with its own bean; subclasses replace only
		// this step.
		showProduct(response);
	}

	protected void showProduct(JSONObject response) throws JSONException {
		GroupBuyDetailBean bean = new GroupBuyDetailBean(response);
		showNameAndImage(bean.getProductname(), bean.getImageurl());
		setText(R.id.detail_refund, (bean.isIsrefund() ? "支持随时退" : "不支持随时退") + "    "
				+ (bean.isIsexpiredrefund() ? "支持过期退" : "不支持过期退"));
		setText(R.id.detail_sold, getString(R.string.group_purchase_list_joinpeople_num, bean.getOrdernumber()));
		setValidDate(bean.getBegindate(), bean.getEnddate());
		setText(R.id.detail_show, bean.getProductshow());
		setText(R.id.detail_tips, "温馨提示：" + bean.getTips());
		// Kept for the more button, which opens it in the app browser.
		mDetailHtml = bean.getDetail();
		for (RecentPartner p : bean.getRecentPartnerList()) {
			addPartner(p.getPartnerId(), p.getPartnerName(), p.getAddress(), p.getDistance(), p.getPhone());
		}
	}

	protected void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	protected void setBuyText(String text) {
		((Button) findViewById(R.id.detail_buy)).setText(text);
		((Button) findViewById(R.id.detail_cover_buy)).setText(text);
	}

	/** 名称形如"【名称】介绍" */
	protected void showNameAndImage(String productName, String imageUrl) {
		// names[0] becomes the name line and names[1] the introduction, so the util must return at
		// least two entries.
		String[] names = ProductNameAndIntroductionUtil.getNameAndIntroduction(productName);
		setText(R.id.detail_name, names[0]);
		setText(R.id.detail_intro, names[1]);
		// The image only loads when ShowImageUtil allows it; otherwise the view keeps its layout
		// image.
		if (ShowImageUtil.isShowImage(this)) {
			AsyncImageLoaderNew.loadImageAsync((ImageView) findViewById(R.id.detail_image), imageUrl, 0, 0, true);
		}
	}

	/** 日期为 yyyy-MM-dd HH:mm:ss，只显示日 */
	protected void setValidDate(String begin, String end) {
		// A 19-character date-time is cut to its first 10 characters; Math.min keeps a shorter
		// value whole instead of throwing.
		setText(R.id.detail_valid, "有效期：" + begin.substring(0, Math.min(10, begin.length())) + " 至 "
				+ end.substring(0, Math.min(10, end.length())));
	}

	/** 适用商户一行，点击打开商户详情 */
	protected void addPartner(final String partnerId, String name, String address, String distance, String phone) {
		LinearLayout partners = (LinearLayout) findViewById(R.id.detail_partners);
		// Inflated against the container for its layout params but not attached; addView below
		// appends it after earlier rows.
		View row = getLayoutInflater().inflate(R.layout.activity_other_product_partner_list_item, partners, false);
		((TextView) row.findViewById(R.id.otherProductPartnerItemName)).setText(name);
		((TextView) row.findViewById(R.id.otherProductPartnerItemAddress)).setText("地址: " + address);
		((TextView) row.findViewById(R.id.otherProductPartnerItemDistance)).setText(DistanceUtil.getDistance(this, distance));
		((TextView) row.findViewById(R.id.otherProductPartnerItemPhone)).setText(phone);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager.openPartnerDetail(GroupBuyDetailActivity.this, partnerId);
			}
		});
		partners.addView(row);
	}

	/** 先登录；积分商品用积分下单，其余进入订单确认 */
	protected void buy() {
		if (!hasLogin()) {
			ActivityController.openLogin(this);
			return;
		}
		Intent intent;
		// Point products go to PointOrderCommitActivity, which uses its own extra names for the
		// same id, name and refund flags.
		if (mProduct.isAllowPointBuy()) {
			intent = new Intent(this, PointOrderCommitActivity.class);
			intent.putExtra("point_product_id", mProduct.getProductId());
			intent.putExtra("point_product_name", mProduct.getProductName());
			intent.putExtra("point_value", mProduct.getPointPrice());
			intent.putExtra("point_issupport", true);
			intent.putExtra("point_refund", mProduct.isRefund());
			intent.putExtra("point_refund_expired", mProduct.isExpiredRefund());
		} else {
			// The normal order screen also gets the offline price and the phone-fee and
			// mobile-wallet payment options.
			intent = new Intent(this, OrderCommitActivity.class);
			intent.putExtra("product_id", mProduct.getProductId());
			intent.putExtra("name", mProduct.getProductName());
			intent.putExtra("price_online", mProduct.getOnlinePrice());
			intent.putExtra("price_offline", mProduct.getOfflinePrice());
			intent.putExtra("refund_before_expired", mProduct.isRefund());
			intent.putExtra("refund_after_expired", mProduct.isExpiredRefund());
			intent.putExtra("phone_fee_pay_issupport", mProduct.isAllowPhoneFeePay());
			intent.putExtra("phone_fee_value", mProduct.getPhoneFee());
			intent.putExtra("mobile_wallet_pay_issupport", mProduct.isAllowMobileWalletPay());
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// 商品加载成功前不响应
		if (mProduct == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.detail_buy:
		case R.id.detail_cover_buy:
			buy();
			break;
		case R.id.detail_partner_count:
			// Opens the list of all partners for this product, passing its id as a string and null
			// as the second argument.
			ActivityManager.openOtherProduct(this, String.valueOf(mProduct.getProductId()), null);
			break;
		case R.id.detail_more:
			ActivityManager.viewHtmlWithAppBrowser(this, mDetailHtml);
			break;
		default:
			break;
		}
	}
}
