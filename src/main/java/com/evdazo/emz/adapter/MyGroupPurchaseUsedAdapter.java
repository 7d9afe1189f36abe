/*
 * Binds used coupons into rows showing name and detail, the consumed amount, the last use time and
 * a comment button. The product name is split into a name and a detail. The button shows only for
 * items with comment status 0 and opens the comment screen for a result. The context must be an
 * Activity, since the click handler casts it to start that screen. The list is shared with the
 * caller, and appends to it need a separate notifyDataSetChanged.
 */
package com.evdazo.emz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.AddCommentAfterConsumeActivity;
import com.evdazo.emz.activity.MyGroupPurchaseUsedActivity;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGroupPurchaseUsedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument, so the adapter works on the caller's list rather than
     * a copy.
     */
    private List<MyCouponUsedListBean> myGroupPurchaseUsedList = new ArrayList<MyCouponUsedListBean>();

    public MyGroupPurchaseUsedAdapter(Context context, List<MyCouponUsedListBean> myGroupPurchaseUsedList) {
        this.context = context;
        this.myGroupPurchaseUsedList = myGroupPurchaseUsedList;
    }

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged for the rows to
     * refresh.
     */
    public void addMoreData(List<MyCouponUsedListBean> myGroupPurchaseUsedList) {
        this.myGroupPurchaseUsedList.addAll(myGroupPurchaseUsedList);
    }

    public List<MyCouponUsedListBean> getGroupPurchaseLists() {
        return myGroupPurchaseUsedList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, although getItem and getView would still dereference
        // it.
        return myGroupPurchaseUsedList != null ? myGroupPurchaseUsedList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myGroupPurchaseUsedList.get(position);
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
            // Views are looked up once on inflation and kept in the tag for reuse.
            convertView = View.inflate(context, R.layout.mycoupon_item_used, null);
            holder.couponName = (TextView) convertView
                    .findViewById(R.id.couponName);
            holder.couponDetail = (TextView) convertView
                    .findViewById(R.id.couponDetail);
            holder.couponValue = (TextView) convertView
                    .findViewById(R.id.couponValue);
            holder.lastUseTime = (TextView) convertView.findViewById(R.id.lastUseTime);
            holder.comment = (Button) convertView.findViewById(R.id.go_to_comment);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture this row's item.
        final MyCouponUsedListBean myGroupPurchase = myGroupPurchaseUsedList.get(position);

        // Index 0 is the name and index 1 the detail; both are read below.
        String[] productNameAndIntroduction = ProductNameAndIntroductionUtil
                .getNameAndIntroduction(myGroupPurchase.getProductName());


        // TextUtils.isEmpty treats null and "" the same. Either empties the view, so a reused row
        // keeps none of its previous text.
        if (!TextUtils.isEmpty(productNameAndIntroduction[0])) {
            holder.couponName.setText(productNameAndIntroduction[0]);
        } else {
            holder.couponName.setText("");
        }

        if (!TextUtils.isEmpty(productNameAndIntroduction[1])) {
            holder.couponDetail.setText(productNameAndIntroduction[1]);
        } else {
            holder.couponDetail.setText("");
        }

        // Zero or negative prices hide the amount; positive ones are formatted by PriceUtil into
        // the consume-money string and made visible again for recycled rows.
        if (myGroupPurchase.getPayPrice() <= 0) {
            holder.couponValue.setVisibility(View.GONE);
        } else {
            holder.couponValue.setVisibility(View.VISIBLE);
            holder.couponValue.setText(context.getString(
                    R.string.my_grouppurchase_consume_money, PriceUtil
                            .getPriceString(myGroupPurchase
                                    .getPayPrice())));
        }


        holder.lastUseTime.setText(TimeUtil.getValidDateString(
                context, myGroupPurchase
                        .getLatestUseTime()));


        // Status 0 shows the button; any other status hides it with INVISIBLE, which keeps its
        // space so rows align.
        if (myGroupPurchase.getCommentStatus() == 0) {
            holder.comment.setVisibility(View.VISIBLE);

            // A fresh listener replaces the old one on each bind, so a recycled button always acts
            // on the current row's item.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddCommentAfterConsumeActivity.class);
                    intent.putExtra("product_id", String.valueOf(myGroupPurchase.getProductId()));
                    intent.putExtra("product_name", String.valueOf(myGroupPurchase.getProductName()));
                    intent.putExtra("partner_id", String.valueOf(myGroupPurchase.getLatestPartnerId()));
                    intent.putExtra("partner_name", String.valueOf(myGroupPurchase.getLatestPartnerName()));
                    intent.putExtra("order_id", String.valueOf(myGroupPurchase.getOrderId()));
                    intent.putExtra("consume_id", String.valueOf(myGroupPurchase.getTransId()));
                    // Every id and name is passed as a string through String.valueOf; the score
                    // list cast throws ClassCastException if it is not Serializable. The context
                    // cast after it needs an Activity.
                    intent.putExtra("score_name_list", (Serializable) myGroupPurchase.getScoreNameList());

                    ((Activity) context).startActivityForResult(intent, MyGroupPurchaseUsedActivity.REQUESTCODE_COMMENT);
                }
            });
        } else {
            holder.comment.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView couponName;
        TextView couponDetail;
        TextView couponValue;
        TextView lastUseTime;
        Button comment;
    }
}
