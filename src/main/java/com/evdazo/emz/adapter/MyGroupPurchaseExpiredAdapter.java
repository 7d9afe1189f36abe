/*
 * Backs a list of expired group-buy coupons, showing each coupon's product name, its valid-until
 * date, its code and an icon when image display is on. For channel 3001 the stored code is split
 * into a code and a password, shown on two lines; every other coupon shows one code line.
 * addMoreData only appends to the list, so callers must call notifyDataSetChanged for the new rows
 * to appear. The list is the caller's own reference.
 */
package com.evdazo.emz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.util.AsyncImageLoaderNew;
import com.evdazo.emz.util.LogUtil;
import com.evdazo.emz.util.ShowImageUtil;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.TimeUtil;

import java.util.List;

public class MyGroupPurchaseExpiredAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference; getCount tolerates null, but getItem, getView and
     * addMoreData assume it is non-null.
     */
    private List<MyCouponListBean> myGroupPurchaseExpireds;
    private Context ctx;

    public MyGroupPurchaseExpiredAdapter(Context ctx, List<MyCouponListBean> myGroupPurchaseExpireds) {
        this.ctx = ctx;
        this.myGroupPurchaseExpireds = myGroupPurchaseExpireds;
    }
    
    public void addMoreData(List<MyCouponListBean> myGroupExpireds) {
        myGroupPurchaseExpireds.addAll(myGroupExpireds);
    }
    
    public List<MyCouponListBean> getMyGroupExpiredLists() {
        return myGroupPurchaseExpireds;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return myGroupPurchaseExpireds != null ? myGroupPurchaseExpireds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myGroupPurchaseExpireds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView couponName;
        TextView remainday;
        ImageView imgUrl;
        TextView couponCode;
        TextView couponCode_pwd;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        // Views are inflated once and then reused through the holder kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.mycoupon_item_dateout, null);
            viewHolder = new ViewHolder();
            viewHolder.couponName = (TextView) convertView.findViewById(R.id.my_coupon_name);
            viewHolder.imgUrl = (ImageView) convertView.findViewById(R.id.my_coupon_imgurl);
            viewHolder.remainday = (TextView) convertView.findViewById(R.id.my_coupon_remainday);
            viewHolder.couponCode = (TextView) convertView.findViewById(R.id.my_coupon_code);
            viewHolder.couponCode_pwd = (TextView) convertView.findViewById(R.id.my_coupon_code_pwd);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon URL is read up front and logged before being loaded.
        MyCouponListBean myGroupPurchase = myGroupPurchaseExpireds.get(position);
        String imageUrl = myGroupPurchase.getIconUrl();
        viewHolder.couponName.setText(myGroupPurchase.getProductName());
        // The end date is formatted with a Chinese year-month-day pattern and placed into the
        // validity string.
        viewHolder.remainday.setText(ctx.getString(R.string.my_coupon_valid_date,
                TimeUtil.getDateString(myGroupPurchase.getEndDate(), "yyyy年MM月dd日")));
        // 渠道3001的券码中同时包含券码和密码
        if (myGroupPurchase.getChannelId() == 3001) {
            // Channel 3001 codes carry both code and password. A non-null split result must have
            // at least two entries; a code that does not split is shown alone.
            String[] codes = StringUtil.indexOfStringNumByLine(myGroupPurchase.getCouponCode());
            if (codes != null) {
                // The password line's visibility is set in every branch because recycled rows may
                // still show it from an earlier channel 3001 coupon.
                viewHolder.couponCode_pwd.setVisibility(View.VISIBLE);
                // Both halves go through the same spacing helper as single codes, so all codes are
                // formatted the same way.
                String couponCode = StringUtil.indexSpaceOfStringNum(codes[0]);
                String couponPwd = StringUtil.indexSpaceOfStringNum(codes[1]);
                viewHolder.couponCode.setText(ctx.getString(R.string.my_coupon_code_number, couponCode));
                viewHolder.couponCode_pwd.setText(ctx.getString(R.string.my_coupon_code_number_pwd, couponPwd));
            } else {
                viewHolder.couponCode_pwd.setVisibility(View.GONE);
                viewHolder.couponCode.setText(ctx.getString(R.string.my_coupon_code_number,
                        StringUtil.indexSpaceOfStringNum(myGroupPurchase.getCouponCode())));
            }
        } else {
            // Codes from other channels never show a password line.
            viewHolder.couponCode_pwd.setVisibility(View.GONE);
            String code = StringUtil.indexSpaceOfStringNum(myGroupPurchase.getCouponCode());
            viewHolder.couponCode.setText(ctx.getString(R.string.my_coupon_code_number, code));
        }
        // The icon is loaded only when the image-display setting allows it.
        if (ShowImageUtil.isShowImage(ctx)) {
            LogUtil.d("iconUrl", imageUrl);
            AsyncImageLoaderNew.loadImageAsync(viewHolder.imgUrl, imageUrl, 0, 0, true);
        }

        return convertView;
    }
}
