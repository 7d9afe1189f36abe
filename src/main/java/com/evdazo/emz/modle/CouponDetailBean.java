/*
 * Parses a coupon detail response from JSON into a Serializable bean holding its name, image,
 * policy text, comment counts, validity dates and a list of nearby partners. The constructor first
 * reads the required keys, then walks the optional recentpartner array and creates one inner
 * RecentPartner per element. Several fields have no JSON source here and change only through their
 * setters.
 */
package com.evdazo.emz.modle;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详细封装类
 * <p>
 * jsonobject集合
 */
@SuppressLint("ParserError")
public class CouponDetailBean implements Serializable {

    private String couponName;
    /**
     * The constructor reads neither remainDay nor validate, so both stay null until their setters
     * run.
     */
    private String remainDay;
    private String validate;// 使用期限
    private String imageUrl;
    private String policyDetail;
    /**
     * Not set from JSON, so it stays 0 until setGroupId is called.
     */
    private int groupId;
    private int commentCount;
    /**
     * Kept as the text received, unlike commentCount, which getInt must be able to read as a
     * number.
     */
    private String goodCommentCount;
    /**
     * Not read from JSON, so it stays false until setFavorite is called.
     */
    private boolean isFavorite;
    private String beginDate; // 开始时间
    private String endDate; // 结束时间

    private List<RecentPartner> partner;

    /**
     * productname, imageurl, detail, commentcount, goodcommentcount, begindate and enddate are all
     * required. If any one is missing, JSONException is thrown before the partner array is
     * examined.
     */
    public CouponDetailBean(JSONObject jObject) throws JSONException {
        // Created before any key is read, so the list is non-null after construction and simply
        // stays empty when recentpartner is absent or null.
        partner = new ArrayList<RecentPartner>();
        this.couponName = jObject.getString("productname");
        this.imageUrl = jObject.getString("imageurl");
        this.policyDetail = jObject.getString("detail");
        this.commentCount = jObject.getInt("commentcount");
        this.goodCommentCount = jObject.getString("goodcommentcount");
        this.beginDate = jObject.getString("begindate");
        this.endDate = jObject.getString("enddate");
        if (!jObject.isNull("recentpartner")) {
            JSONArray jArr = jObject.getJSONArray("recentpartner");
            for (int i = 0; i < jArr.length(); i++) {
                // Each element must be an object that holds all six partner keys; one bad element
                // throws and discards the whole bean.
                partner.add(new RecentPartner(jArr.getJSONObject(i)));
            }
        }
    }

    /**
     * Includes the partner list, which prints each entry through RecentPartner.toString.
     */
    @Override
    public String toString() {
        return "CouponDetailBean [couponName=" + couponName + ", remainDay=" + remainDay + ", validate=" + validate + ", imageUrl=" + imageUrl
                + ", policyDetail=" + policyDetail + ", groupId=" + groupId + ", commentCount=" + commentCount + ", goodCommentCount=" + goodCommentCount
                + ", isFavorite=" + isFavorite + ", beginDate=" + beginDate + ", endDate=" + endDate + ", partner=" + partner + "]";
    }

    

    /**
     * Returns the list itself, so adding or removing entries changes this bean.
     */
    public List<RecentPartner> getPartner() {
        return partner;
    }

    public void setPartner(List<RecentPartner> partner) {
        this.partner = partner;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPolicyDetail() {
        return policyDetail;
    }

    public void setPolicyDetail(String policyDetail) {
        this.policyDetail = policyDetail;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getGoodCommentCount() {
        return goodCommentCount;
    }

    public void setGoodCommentCount(String goodCommentCount) {
        this.goodCommentCount = goodCommentCount;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * 最近的商家信息
     */
    public class RecentPartner implements Serializable {
        /**
         * As a non-static inner class, each partner keeps a reference to its enclosing
         * CouponDetailBean. It is therefore created through one, as the constructor above does,
         * and serializing a partner also serializes that enclosing bean.
         */
        private int partnerId;
        private String partnerName;
        private String distance;
        private String address;
        private String locationImageUrl;
        private String phone;

        /**
         * All six keys are required. partnerid must be numeric, while distance and phone are kept
         * as the text received.
         */
        public RecentPartner(JSONObject jObj) throws JSONException {
            this.partnerId = jObj.getInt("partnerid");
            this.partnerName = jObj.getString("partnername");
            this.distance = jObj.getString("distance");
            this.address = jObj.getString("address");
            this.locationImageUrl = jObj.getString("locationimage");
            this.phone = jObj.getString("phone");
        }

        @Override
        public String toString() {
            return "RecentPartner [partnerId=" + partnerId + ", partnerName=" + partnerName + ", distance=" + distance + ", address=" + address
                    + ", locationImageUrl=" + locationImageUrl + ", phone=" + phone + "]";
        }

        public int getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(int partnerId) {
            this.partnerId = partnerId;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLocationImageUrl() {
            return locationImageUrl;
        }

        public void setLocationImageUrl(String locationImageUrl) {
            this.locationImageUrl = locationImageUrl;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

    }
}
