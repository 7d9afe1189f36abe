/*
 * Holds the details of one group-buy product, built either from a server JSON object or from
 * explicit values, and exposes every field through getters and setters. The JSON constructor reads
 * the scalar fields first. It then turns the "recentpartner" array into RecentPartner objects kept
 * in a list next to the total order count, and then reads the remaining fields. productId is not
 * part of the JSON input and stays null until setProductId is called.
 */
package com.evdazo.emz.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情信息
 *
 */
public class GroupBuyDetailBean implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1842997529587331892L;
    // 商品id
    private String productId;
    // 详情
    private String detail;
    // 展示信息
    private String productshow;
    // 在线价格
    private String onlineprice;
    // 原价
    private String primeprice;
    // 优惠券类型
    private int coupontype;
    // 评论总数
    private int commentcount;
    // 是否过期退
    private boolean isexpiredrefund;
    // 优惠券面值
    private int couponvalue;
    // 好评数量
    private int goodcommentcount;
    // 支持商户数量
    private int supportpartnercount;
    // 是否能退款
    private boolean isrefund;
    // 结束时间
    private String enddate;
    // tips
    private String tips;
    // 图片路径
    private String imageurl;
    // 开始时间
    private String begindate;
    // 商品类型
    private String producttype;
    // 商品名称
    private String productname;
    // 门店价格
    private String offlineprice;
    // 最近购买商户信息
    private List<RecentPartner> recentPartnerList;
    // 最近购买商户总购买人数
    private int ordernumber;

    /**
     * Uses strict getters for almost every key, so a missing or mistyped key throws JSONException
     * and no bean is produced. Only "ordernumber" and each partner's "phone" are optional, falling
     * back to 0 and the empty string. productId is never read here.
     */
    public GroupBuyDetailBean(JSONObject mJsonObject) throws JSONException {
        detail = mJsonObject.getString("detail");
        productshow = mJsonObject.getString("productshow");
        onlineprice = mJsonObject.getString("onlineprice");
        primeprice = mJsonObject.getString("primeprice");
        coupontype = mJsonObject.getInt("coupontype");
        commentcount = mJsonObject.getInt("commentcount");
        isexpiredrefund = mJsonObject.getBoolean("isexpiredrefund");

        // The list is created before partners are parsed, so it is empty rather than null whenever
        // "recentpartner" is not an array or the array has no entries.
        recentPartnerList = new ArrayList<>();
        // optInt yields 0 when "ordernumber" is missing or not numeric, so an absent count shows
        // as zero instead of failing.
        setOrdernumber(mJsonObject.optInt("ordernumber"));
        // get rather than opt: the key itself must be present, even if its value is not an array,
        // otherwise JSONException is thrown.
        Object object = mJsonObject.get("recentpartner");
        // Any non-array value, such as an object or a string, is skipped and leaves the list
        // empty.
        if (object instanceof JSONArray) {
            JSONObject json = new JSONObject();
            JSONArray array = (JSONArray) object;
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a JSON object carrying partnerid, distance,
                    // locationimage, partnername and address, and one malformed entry aborts the
                    // whole constructor. A three-entry array gives three RecentPartner objects in
                    // array order.
                    json = array.getJSONObject(i);
                    String partnerid = json.getString("partnerid");
                    String phone = json.optString("phone");
                    String distance = json.getString("distance");
                    String locationimage = json.getString("locationimage");
                    String partnername = json.getString("partnername");
                    String address = json.getString("address");
                    RecentPartner r = new RecentPartner(partnerid,phone,distance, locationimage, partnername, address);
                    recentPartnerList.add(r);
                }
            }
        }

        // These keys are read after the partner list but are still required: a missing one throws
        // even though the list has already been filled.
        couponvalue = mJsonObject.getInt("couponvalue");
        goodcommentcount = mJsonObject.getInt("goodcommentcount");
        supportpartnercount = mJsonObject.getInt("supportpartnercount");
        isrefund = mJsonObject.getBoolean("isrefund");
        tips = mJsonObject.getString("tips");
        imageurl = mJsonObject.getString("imageurl");
        enddate = mJsonObject.getString("enddate");
        begindate = mJsonObject.getString("begindate");
        producttype = mJsonObject.getString("producttype");
        productname = mJsonObject.getString("productname");
        offlineprice = mJsonObject.getString("offlineprice");

    }

    /**
     * Assigns each argument directly with no checks. partnerList is stored as the same list
     * object, so later changes by the caller show up in this bean, and a null list stays null.
     */
    public GroupBuyDetailBean(String productId, String detail,
            String productshow, String onlineprice, String primeprice,
            int coupontype, int commentcount, boolean isexpiredrefund,
            int couponvalue, int goodcommentcount, int supportpartnercount,
            boolean isrefund, String enddate, String tips, String imageurl,
            String begindate, String producttype, String productname,
            String offlineprice, List<RecentPartner> partnerList,int ordernumber) {
        super();
        this.productId = productId;
        this.detail = detail;
        this.productshow = productshow;
        this.onlineprice = onlineprice;
        this.primeprice = primeprice;
        this.coupontype = coupontype;
        this.commentcount = commentcount;
        this.isexpiredrefund = isexpiredrefund;
        this.couponvalue = couponvalue;
        this.goodcommentcount = goodcommentcount;
        this.supportpartnercount = supportpartnercount;
        this.isrefund = isrefund;
        this.enddate = enddate;
        this.tips = tips;
        this.imageurl = imageurl;
        this.begindate = begindate;
        this.producttype = producttype;
        this.productname = productname;
        this.offlineprice = offlineprice;
        this.recentPartnerList = partnerList;
        this.ordernumber = ordernumber;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getProductshow() {
        return productshow;
    }

    public void setProductshow(String productshow) {
        this.productshow = productshow;
    }

    public String getOnlineprice() {
        return onlineprice;
    }

    public void setOnlineprice(String onlineprice) {
        this.onlineprice = onlineprice;
    }

    public String getPrimeprice() {
        return primeprice;
    }

    public void setPrimeprice(String primeprice) {
        this.primeprice = primeprice;
    }

    public int getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(int coupontype) {
        this.coupontype = coupontype;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public boolean isIsexpiredrefund() {
        return isexpiredrefund;
    }

    public void setIsexpiredrefund(boolean isexpiredrefund) {
        this.isexpiredrefund = isexpiredrefund;
    }

    public int getCouponvalue() {
        return couponvalue;
    }

    public void setCouponvalue(int couponvalue) {
        this.couponvalue = couponvalue;
    }

    public int getGoodcommentcount() {
        return goodcommentcount;
    }

    public void setGoodcommentcount(int goodcommentcount) {
        this.goodcommentcount = goodcommentcount;
    }

    public int getSupportpartnercount() {
        return supportpartnercount;
    }

    public void setSupportpartnercount(int supportpartnercount) {
        this.supportpartnercount = supportpartnercount;
    }

    public boolean isIsrefund() {
        return isrefund;
    }

    public void setIsrefund(boolean isrefund) {
        this.isrefund = isrefund;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getProducttype() {
        return producttype;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getOfflineprice() {
        return offlineprice;
    }

    public void setOfflineprice(String offlineprice) {
        this.offlineprice = offlineprice;
    }

    /**
     * Returns the internal list itself, so adding or removing entries through it changes this
     * bean.
     */
    public List<RecentPartner> getRecentPartnerList() {
        return recentPartnerList;
    }

    public void setRecentPartnerList(List<RecentPartner> recentPartnerList) {
        this.recentPartnerList = recentPartnerList;
    }

    public void setOrdernumber(int ordernumber) {
        this.ordernumber = ordernumber;
    }

    public int getOrdernumber() {
        return ordernumber;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns null for beans built from JSON unless setProductId was called.
     */
    public String getProductId() {
        return productId;
    }


}
