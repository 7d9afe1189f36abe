/*
 * Binds unused coupons into rows that show the product name, the end date, the coupon code and the
 * category label, and the icon when image showing is on. The end date is highlighted when between
 * one and four days remain. For one channel the code is split into a code and a password.
 * Categories come from setCategories and are passed to Util as they stand when each row binds, so
 * set them before the list shows. The adapter reads and appends to the caller's list itself.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.DBPartnerCategory;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.TimeUtil;
import com.evdazo.emz.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的团购
 */
public class MyGroupPurchaseUnUsedAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * The initial empty list is replaced in the constructor by the caller's list.
     */
    private List<MyCouponListBean> myCouponLists = new ArrayList<MyCouponListBean>();
    private List<DBPartnerCategory> categories;

    public MyGroupPurchaseUnUsedAdapter(Context ctx, List<MyCouponListBean> myCouponLists) {
        this.ctx = ctx;
        // Clearing acts on the initial empty list; the assignment after it makes the adapter share
        // the caller's list, with no copy.
        this.myCouponLists.clear();
        this.myCouponLists = myCouponLists;
    }

    public List<MyCouponListBean> getMyCouponLists() {
        return myCouponLists;
    }

    public void setCategories(List<DBPartnerCategory> categories) {
        this.categories = categories;
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged for the new rows to
     * appear.
     */
    public void addMoreData(List<MyCouponListBean> myCouponListBeans) {
        this.myCouponLists.addAll(myCouponListBeans);
    }

    @Override
    public int getCount() {
        return myCouponLists.size();
    }

    @Override
    public Object getItem(int position) {
        return myCouponLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.mycoupon_item_notused, null);
            viewHolder.couponName = (TextView) convertView
                    .findViewById(2131166209);
            viewHolder.validDate = ((TextView) convertView
                    .findViewById(R.id.valid_date));
            viewHolder.imgUrl = ((ImageView) convertView
                    .findViewById(R.id.img_url));
            viewHolder.couponCode = (TextView) convertView
                    .findViewById(R.id.couponCode);
            viewHolder.couponCode_pwd = (TextView) convertView
                    .findViewById(R.id.couponCode_psw);
            viewHolder.couponType = (TextView) convertView
                    .findViewById(R.id.coupontype);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyCouponListBean myGroupPurchase = myCouponLists.get(position);
        viewHolder.couponName.setText(myGroupPurchase.getProductName());

        // Cleared first so a recycled row drops an old highlight; it is set again only inside the
        // range. Example: 3 days left selects the view, while 5 or 0 days leave it unselected.
        viewHolder.validDate.setSelected(false);
        viewHolder.validDate.setText(TimeUtil.getDateString(
                myGroupPurchase.getEndDate(), "yyyy年MM月dd日"));
        int remainDays = TimeUtil
                .getLeftDaysNumber(myGroupPurchase.getEndDate());
        LogUtil.d("remain days: " + remainDays);
        if (remainDays > 0 && remainDays < 5) {
            viewHolder.validDate.setSelected(true);
        }

        // For channel 3001 StringUtil splits the code string into the code at index 0 and the
        // password at index 1. Each part goes through indexSpaceOfStringNum and then into its
        // string resource.
        if (myGroupPurchase.getChannelId() == 3001) {
            String[] codes = StringUtil.indexOfStringNumByLine(myGroupPurchase
                    .getCouponCode());
            // When the split gives null, the whole string is shown as the code, with no password.
            if (codes != null) {
                // Made visible again because the other branches hide it and the row may be
                // recycled.
                viewHolder.couponCode_pwd.setVisibility(View.VISIBLE);
                String couponCode = StringUtil.indexSpaceOfStringNum(codes[0]);
                String couponPwd = StringUtil.indexSpaceOfStringNum(codes[1]);
                viewHolder.couponCode.setText(ctx.getString(
                        R.string.my_coupon_code_number, couponCode));
                viewHolder.couponCode_pwd.setText(ctx.getString(
                        R.string.my_coupon_code_number_pwd, couponPwd));
            } else {
                viewHolder.couponCode_pwd.setVisibility(View.GONE);
                viewHolder.couponCode.setText(ctx.getString(R.string.my_coupon_code_number,
                        StringUtil.indexSpaceOfStringNum(myGroupPurchase.getCouponCode())));
            }
        } else {
            viewHolder.couponCode_pwd.setVisibility(View.GONE);
            String code = StringUtil.indexSpaceOfStringNum(myGroupPurchase.getCouponCode());
            viewHolder.couponCode.setText(ctx.getString(
                    R.string.my_coupon_code_number, code));
        }

        // The label is derived from the categories list and the coupon's sub-category.
        viewHolder.couponType.setText(Util.getFilterAllBySubCategory(categories, myGroupPurchase.getSubCategory()));

        // The icon loads asynchronously into the row's image view only when ShowImageUtil allows
        // images for this context.
        if (ShowImageUtil.isShowImage(ctx)) {
            String iconUrl = myGroupPurchase.getIconUrl();
            LogUtil.d("iconUrl", iconUrl);
            AsyncImageLoaderNew.loadImageAsync(viewHolder.imgUrl, iconUrl, 0, 0, true);
        }
        return convertView;
    }

    /**
     * Static holder caching the six views looked up once per inflated row.
     */
    public static class ViewHolder {
        TextView couponName;
        TextView validDate;
        ImageView imgUrl;
        TextView couponCode;
        TextView couponCode_pwd;
        TextView couponType;
    }
}
