/*
 * Reuses the group-buy detail page for coupons, overriding only the id extra, the title and the
 * free case. A coupon is free when its online price is 0 and it can't be bought with points; then
 * both price labels read free, the original price is hidden, and buying opens the coupon-package
 * dialog, whose confirm posts a one-item online order. Paid coupons follow the parent's purchase
 * path unchanged.
 */
package com.evdazo.emz.activity;

import android.os.Bundle;
import android.view.View;

import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.manager.ActivityController;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.MyPackageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情：与团购详情相同；免费券登录后经券包对话框确认，用 createorder 下载到"我的优惠券"，
 * 收费券进入订单确认。
 */
public class CouponDetailAndOrderActivity extends GroupBuyDetailActivity {

	private final String TAG = CouponDetailAndOrderActivity.class.getSimpleName();

	/** productid_coupon 一般为 int，推送打开时为 String */
	@Override
	protected String getProductId() {
		return String.valueOf(getIntent().getExtras().get("productid_coupon"));
	}

	@Override
	protected String getTitleText() {
		return "优惠券详情";
	}

	@Override
	protected void showDetail(JSONObject response) throws JSONException {
		// super fills mProduct first; isFree reads it, so this call must come before the free
		// check.
		super.showDetail(response);
		if (isFree()) {
			setText(R.id.detail_price, "免费");
			setText(R.id.detail_cover_price, "免费");
			// INVISIBLE rather than GONE keeps the row's layout as it was.
			findViewById(R.id.detail_prime_price).setVisibility(View.INVISIBLE);
			setBuyText("免费下载");
		}
	}

	private boolean isFree() {
		// A zero price with point purchase enabled still counts as paid, so it goes through the
		// parent's point order.
		return mProduct.getOnlinePrice() == 0 && !mProduct.isAllowPointBuy();
	}

	@Override
	protected void buy() {
		if (!isFree()) {
			super.buy();
		} else if (!hasLogin()) {
			ActivityController.openLogin(this);
		} else {
			new MyPackageDialog(this, mProduct, new MyPackageDialog.MyPackageDialogCallBack() {
				@Override
				public void confirm() {
					download();
				}
			}).show();
		}
	}

	/** 免费券下一张在线订单，服务器随即发券 */
	private void download() {
		// The order carries the signed-in user, online payment, the product, a count of one and
		// the user's mobile.
		Bundle bundle = new Bundle();
		bundle.putString("customerid", Constants.userId);
		bundle.putBoolean("isonline", true);
		bundle.putInt("productid", mProduct.getProductId());
		bundle.putInt("count", 1);
		bundle.putString("msisdn", Constants.userMobile);
		ResponseClient.post("createorder", bundle, false, new NoticeHandler(getString(R.string.order_commiting_order)) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogUtil.d(TAG, "onSuccess:" + response);
				// After the order succeeds the personal page's user info is reloaded before the
				// message shows.
				PersonalNewActivity.reloadUserInfo(CouponDetailAndOrderActivity.this, false);
				showMsg("已放入券包，可在我的优惠券中查看");
			}
		});
	}
}
