package com.evdazo.emz.modle.obj;

/**
 * 极光推送的附加消息 (EXTRA_EXTRA)，由 fastjson 解析：type "0" 网页(id 为网址) "1" 商户 "2" 优惠券 "3" 团购
 */
public class PushMsgInfo {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PushMsgInfo [id=" + id + ", type=" + type + "]";
    }
}
