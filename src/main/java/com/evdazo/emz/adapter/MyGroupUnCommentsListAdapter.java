/*
 * Binds used purchases that still need a comment into rows showing name and detail, consumed
 * amount and last use date, with a button that opens the comment screen. Unlike the used adapter,
 * it does not check comment status: every bind shows the button. The context must be an Activity,
 * since the click handler casts it to start that screen for a result. The list is the caller's
 * own, and appends need a separate notifyDataSetChanged.
 */
package com.evdazo.emz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.AddCommentAfterConsumeActivity;
import com.evdazo.emz.activity.MyGroupPurchaseUsedActivity;
import com.evdazo.emz.modle.MyCouponUsedListBean;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.ProductNameAndIntroductionUtil;
import com.evdazo.emz.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class MyGroupUnCommentsListAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Shared with the caller; getCount treats null as empty.
     */
    private List<MyCouponUsedListBean> groupUsedListBean;

    public MyGroupUnCommentsListAdapter(Context ctx, List<MyCouponUsedListBean> groupUsedListBean) {
        this.ctx = ctx;
        this.groupUsedListBean = groupUsedListBean;
    }

    public List<MyCouponUsedListBean> getMyGroupUsedUnCommentsList() {
        return groupUsedListBean;
    }

    /**
     * Appends to the shared list without notifying; call notifyDataSetChanged afterwards.
     */
    public void addMoreUsedItem(List<MyCouponUsedListBean> groupUsedListBean) {
        this.groupUsedListBean.addAll(groupUsedListBean);
    }


    @Override
    public int getCount() {
        return groupUsedListBean != null ? groupUsedListBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groupUsedListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders holders;
        if (convertView == null) {
            holders = new ViewHolders();
            // Row views are looked up once and kept in the tag; the go-to button is not cached and
            // is found again on each bind.
            convertView = View.inflate(ctx, R.layout.group_uncomments_item, null);
            holders.tv_name = (TextView) convertView.findViewById(R.id.uncomments_name);
            holders.tv_detailName = (TextView) convertView.findViewById(R.id.uncomments_detail_name);
            holders.tv_comsume = (TextView) convertView.findViewById(R.id.uncomments_consume);
            holders.tv_date = (TextView) convertView.findViewById(R.id.uncomments_date);
            convertView.setTag(holders);

        } else {
            holders = (ViewHolders) convertView.getTag();
        }


        final MyCouponUsedListBean listBean = groupUsedListBean.get(position);
        String[] product = ProductNameAndIntroductionUtil.getNameAndIntroduction(listBean.getProductName());

        // TextUtils.isEmpty maps both null and "" to an empty view, so recycled rows lose the old
        // text.
        holders.tv_name.setText(!TextUtils.isEmpty(product[0]) ? product[0] : "");
        holders.tv_detailName.setText(!TextUtils.isEmpty(product[1]) ? product[1] : "");
        holders.tv_date.setText(TimeUtil.getValidDateString(ctx, listBean.getLatestUseTime()));

        // Zero or negative prices hide the amount; positive ones are set visible again because
        // recycling may have hidden it.
        if (listBean.getPayPrice() <= 0) {
            holders.tv_comsume.setVisibility(View.GONE);
        } else {
            holders.tv_comsume.setVisibility(View.VISIBLE);
            holders.tv_comsume.setText(ctx.getString(R.string.my_grouppurchase_consume_money, PriceUtil.getPriceString(listBean.getPayPrice())));
        }


        // Set visible on every bind, whatever the item's comment status.
        convertView.findViewById(R.id.group_uncomments_go_to).setVisibility(View.VISIBLE);

        // Replacing the listener on each bind ties the recycled button to the current row's
        // listBean.
        convertView.findViewById(R.id.group_uncomments_go_to).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, AddCommentAfterConsumeActivity.class);
                intent.putExtra("product_id", String.valueOf(listBean.getProductId()));
                intent.putExtra("product_name", String.valueOf(listBean.getProductName()));
                intent.putExtra("partner_id", String.valueOf(listBean.getLatestPartnerId()));
                intent.putExtra("partner_name", String.valueOf(listBean.getLatestPartnerName()));
                intent.putExtra("order_id", String.valueOf(listBean.getOrderId()));
                intent.putExtra("consume_id", String.valueOf(listBean.getTransId()));
                // The score list cast throws ClassCastException if it is not Serializable; the
                // result returns to the activity under REQUESTCODE_COMMENT.
                intent.putExtra("score_name_list", (Serializable) listBean.getScoreNameList());

                ((Activity) ctx).startActivityForResult(intent, MyGroupPurchaseUsedActivity.REQUESTCODE_COMMENT);
            }
        });

        return convertView;
    }

    /**
     * Caches the four text views of one row.
     */
    private class ViewHolders {
        TextView tv_name, tv_detailName, tv_comsume, tv_date;
    }
}
