/*
 * Static navigation helpers: each method builds an Intent for one target screen, packs the
 * caller's arguments into string-keyed extras that the target activity reads back, and starts it
 * from the given context. No state is held, so the methods can be called in any order. A few add
 * guards: the dialer and system-browser helpers act only on a non-empty argument, and the
 * deprecated coupon helper swallows a bad numeric id. Map routes are delegated to
 * RouteMapActivity's own static launcher.
 */
package com.evdazo.emz.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdazo.emz.R;
import com.evdazo.emz.activity.BaseActivity;
import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.CouponDetailActivity;
import com.evdazo.emz.activity.CouponDetailAndOrderActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.GroupPurchaseListActivity;
import com.evdazo.emz.activity.ListPartnerActivity;
import com.evdazo.emz.activity.MyMessageDetailDialogActivity;
import com.evdazo.emz.activity.NearActivity;
import com.evdazo.emz.activity.OtherPartnerActivity;
import com.evdazo.emz.activity.OtherProductPartnerListActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.RouteMapActivity;

/**
 * 页面管理器接口。
 * 所有的跳转均从此处，而不用浏览目录一个一个寻找
 */
public class ActivityManager {
    /**
     * 打开商户列表页面
     *
     * @param con
     * @param category     父级分类
     * @param subCategory  子级分类
     * @param bigzonecode  大商圈
     * @param districtcode 商圈
     */
    public static void openListPartner(BaseActivity con, int category,
                                       int subCategory, String bigzonecode, String districtcode) {
        // The extras go through a Bundle; the keys are case-sensitive and must match what
        // ListPartnerActivity reads, e.g. "bigZoneCode" with a capital Z.
        Intent intent = new Intent();
        intent.setClass(con, ListPartnerActivity.class);
        Bundle bundle = new Bundle();
        // 活动的父级分类
        bundle.putInt("category", category);
        // 活动的子级分类
        bundle.putInt("subCategory", subCategory);
        bundle.putString("bigZoneCode", bigzonecode);
        bundle.putString("districtCode", districtcode);

        intent.putExtras(bundle);
        con.startActivity(intent);
    }

    /**
     * 打开团购列表页面
     *
     * @param activity
     * @param category
     * @param subCategory
     */
    public static void openListGroupPurchase(Activity activity, int category,
                                             int subCategory) {
        // Keys here carry a group_ prefix, unlike the partner list's category keys.
        Intent intent = new Intent(activity, GroupPurchaseListActivity.class);
        intent.putExtra("group_category", category);
        intent.putExtra("group_subCategory",
                subCategory);
        activity.startActivity(intent);
    }

    /**
     * 打开商户详情界面
     *
     * @param con
     * @param partnerId
     */
    public static void openPartnerDetail(Context con, String partnerId) {
        Intent intent = new Intent();
        intent.setClass(con, PartnerDetailActivity.class);
        // The id is stored as a String under partnerid, so a reader using an int getter would get
        // its default value instead.
        intent.putExtra("partnerid", partnerId);
        con.startActivity(intent);
    }

    /**
     * 打开团购详情页
     *
     * @param con
     * @param groupBuyId
     */
    public static void openGroupBydetail(Context con, String groupBuyId) {
        Intent intent = new Intent(con, GroupBuyDetailActivity.class);
        // The id travels as a String under the plain key id.
        intent.putExtra("id", groupBuyId);
        con.startActivity(intent);
    }

    /**
     * 打开优惠详情
     *
     * @param con
     * @param productId
     */
    @Deprecated
    public static void openCouponDetail(Activity con, String productId) {
        try {
            Intent intent = new Intent(con, CouponDetailActivity.class);
            // Integer.valueOf throws NumberFormatException for non-numeric text such as "abc"; the
            // catch below only prints it and no screen opens. For "42" the extra holds the Integer
            // 42.
            Integer id = Integer.valueOf(productId);
            intent.putExtra("productid", id);
            con.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the id already as an int and stores it under its own key productid_coupon; the
     * try/catch only logs a failure to start the activity.
     */
    public static void openCouponDetail_Group(Context con, int productId) {
        try {
            Intent intent = new Intent(con, CouponDetailAndOrderActivity.class);
            intent.putExtra("productid_coupon", productId);
            con.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开地图路线显示界面
     */
    public static void openMapRoute(BaseActivity con, String endName,
                                    String endAddress, double longitude, double latitude, int startType,
                                    int endType) {
        // Only forwards the arguments; RouteMapActivity.showRoute builds and starts the intent
        // itself.
        RouteMapActivity.showRoute(con, endName, endAddress, longitude,
                latitude, startType, endType);
    }

    /**
     * 打开系统拨号页面
     *
     * @param context
     * @param phoneNumber
     */
    public static void openSystemDialPage(BaseActivity context, String phoneNumber) {

        // isEmpty covers both null and "", so a message is shown instead of opening an empty
        // dialer.
        if (TextUtils.isEmpty(phoneNumber)) {
            context.showMsg(R.string.phone_number_is_empty);
            return;
        }

        // ACTION_DIAL only fills in the number and the user still presses call, so no call
        // permission is needed; the chooser with a null title lets the user pick the dialer app.
        context.startActivity(Intent.createChooser(new Intent(
                Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)), null));
    }

    /**
     * 打开其他分店页面
     *
     * @param con
     * @param groupId
     * @param partnerId
     */
    public static void openOtherPartner(BaseActivity con, String groupId,
                                        String partnerId) {

        // Key styles differ (groupid without an underscore, partner_id with one), so readers must
        // copy them exactly.
        Intent intent = new Intent();
        intent.setClass(con, OtherPartnerActivity.class);
        intent.putExtra("groupid", groupId);
        intent.putExtra("partner_id", partnerId);
        con.startActivity(intent);

    }

    /**
     * 打开其他优惠界面
     *
     * @param con
     * @param productId
     * @param partnerId
     */
    public static void openOtherProduct(BaseActivity con, String productId,
                                        String partnerId) {
        Intent intent = new Intent(con, OtherProductPartnerListActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("partner_id", partnerId);
        con.startActivity(intent);
    }

    /**
     * 打开周边商户页面
     */
    public static void openAroundPartner(BaseActivity con, double longitude,
                                         double latitude) {
        // The coordinates go as double extras, so NearActivity must read them with double getters;
        // the title is fixed and is_round_partner is always true here.
        Intent i = new Intent(con, NearActivity.class);
        i.putExtra("longitude", longitude);
        i.putExtra("latitude", latitude);
        i.putExtra("title", "周边商户");
        i.putExtra("is_round_partner", true);
        con.startActivity(i);
    }

    /**
     * 使用手机系统浏览器打开网页
     *
     * @param context
     * @param site
     */
    public static void openBrowserOfSystem(Context context, String site) {
        // A null or empty site opens nothing and shows no message; otherwise the chooser lets the
        // user pick a browser app.
        if (!TextUtils.isEmpty(site)) {
            Uri uri = Uri.parse(site);
            context.startActivity(Intent.createChooser(new Intent(
                    Intent.ACTION_VIEW, uri), null));
        }
    }

    /**
     * 使用应用内置的浏览器来打开网页。
     */
    public static void openBrowserOfApp(Context context, String url) {
        // The built-in browser gets a url extra here and an html extra in viewHtmlWithAppBrowser;
        // each call sets only one of them.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 使用应用内置的浏览器来浏览Html 文本内容。
     */
    public static void viewHtmlWithAppBrowser(Context context,String html){
        Intent intent =new Intent(context, BrowserActivity.class);
        intent.putExtra("html", html);
        context.startActivity(intent);
    }

    /**
     * 消息详情
     *
     * @param context
     * @param messageid
     * @param recerveNickName
     * @param content
     */
    public static void openMyMessageDetailDialogActivity(Context context, String messageid, String recerveNickName, String content) {
        // The three strings go under content, nick_name and msgid with no null check.
        Intent intent = new Intent(context, MyMessageDetailDialogActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("nick_name", recerveNickName);
        intent.putExtra("msgid", messageid);
        context.startActivity(intent);
    }
}
