/*
 * Runs the group-buy list in coupon mode by returning true from isCouponList.
 */
package com.evdazo.emz.activity;

/**
 * 优惠券列表：与拇指团列表相同的区域、排序筛选和分页，行用 CouponAdapter，点击打开优惠券详情。
 */
public class CouponListActivity extends GroupPurchaseListActivity {

	@Override
	protected boolean isCouponList() {
		return true;
	}
}
