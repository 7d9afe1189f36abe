/*
 * Holds one cinema partner entry from a movie listing, parsed from a JSON object with opt getters
 * and exposed through read-only getters plus a toString of every field. Absent keys never throw;
 * each field falls back to its getter's default, and those defaults differ by type.
 */
package com.evdazo.emz.modle;

import org.json.JSONObject;

public class MoviesInfoPartnerListBean {
    // 最小点值
    private double minPointValue;
    // 平均价格
    private double avgPrice;
    // 是否具有团购功能
    private boolean groupPurhase;
    // 图标地址
    private String iconUrl;
    // 最小商品价格
    private double minProductPrice;
    // 商户区县
    private String distinctCode;
    // 具有团购功能商品ID
    private int groupPurchaseId;
    // 好评数
    private int goodCommentNum;
    // 评论数
    private int commentNum;
    // 商户ID
    private String partnerId;
    // 商户距离
    private double distance;
    // 商户名称
    private String partnerName;
    // 支持点值购买
    private boolean pointBuy;
    // 支持选座
    private boolean seatSelect;
    // 地址
    private String address;

    /**
     * optDouble returns NaN for a missing or non-numeric key, so minPointValue, avgPrice,
     * minProductPrice and distance may be NaN rather than 0. Every comparison with NaN is false,
     * which matters when sorting or filtering by distance or price. Integer fields fall back to 0
     * and strings to empty.
     */
    public MoviesInfoPartnerListBean(JSONObject json){
        minPointValue = json.optDouble("minpointvalue");
        avgPrice = json.optDouble("avgprice");
        // Unlike pointbuy and seatselect, which default to false, an absent grouppurchase key is
        // treated as true.
        groupPurhase = json.optBoolean("grouppurchase",true);
        iconUrl = json.optString("iconurl");
        minProductPrice = json.optDouble("minproductprice");
        // The JSON key is "distinct", stored under distinctCode.
        distinctCode = json.optString("distinct");
        groupPurchaseId = json.optInt("grouppurchaseid");
        goodCommentNum = json.optInt("goodcommentnum");
        commentNum = json.optInt("commentnum");
        partnerId = json.optString("partnerid");
        partnerName = json.optString("partnername");
        distance = json.optDouble("distance");
        pointBuy = json.optBoolean("pointbuy");
        seatSelect = json.optBoolean("seatselect");
        address = json.optString("address");
    }

    public double getMinPointValue() {
        return minPointValue;
    }

    public double getAvgPrice() {
        return avgPrice;
    }


    public boolean isGroupPurhase() {
        return groupPurhase;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public double getMinProductPrice() {
        return minProductPrice;
    }

    public String getDistinctCode() {
        return distinctCode;
    }

    public int getGroupPurchaseId() {
        return groupPurchaseId;
    }

    public int getGoodCommentNum() {
        return goodCommentNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getPartnerId() {
        return partnerId;
    }

    /**
     * May be NaN when the response carried no usable distance; check with Double.isNaN before
     * doing arithmetic or display.
     */
    public double getDistance() {
        return distance;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public boolean isPointBuy() {
        return pointBuy;
    }

    public boolean isSeatSelect() {
        return seatSelect;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "MoviesInfoPartnerListBean [minPointValue=" + minPointValue
                + ", avgPrice=" + avgPrice + ", groupPurhase=" + groupPurhase
                + ", iconUrl=" + iconUrl + ", minProductPrice="
                + minProductPrice + ", distinctCode=" + distinctCode
                + ", groupPurchaseId=" + groupPurchaseId + ", goodCommentNum="
                + goodCommentNum + ", commentNum=" + commentNum
                + ", partnerId=" + partnerId + ", distance=" + distance
                + ", partnerName=" + partnerName + ", pointBuy=" + pointBuy
                + ", seatSelect=" + seatSelect + ", address=" + address + "]";
    }

    
    
    
}
