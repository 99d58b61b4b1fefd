/*
 * Carries one shared item between users: the sender fills the members for its type, the bean is
 * turned into JSON and placed in a message attribute, and the receiver reads it back into this
 * class. Because the receiver rebuilds it from that text, members left unset arrive as null. Gson
 * matches JSON keys to field names here, so renaming a field stops it from matching JSON that was
 * already sent.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * What is shared to a friend in a chat message (sent as its Gson JSON in the "data" attribute).
 * type: "web", "coupon", "business" or "trip_group"; only the members of that type are set.
 */
public class ShareBean implements Serializable {
    /**
     * Decides which other members are filled, so check it before reading url, couponId,
     * scheduleBean or businessInfoBean, since the members of the other types stay null.
     */
    private String type;
    private String url;
    private String title;
    private String content;
    private String img;
    private String tag;
    private String couponId;
    private String shareFromUserId;
    /**
     * Nested beans are written as nested JSON objects, so their fields become part of the message
     * text as well.
     */
    private ScheduleListItemBean scheduleBean;
    private RequestBusinessDetailInfoBean businessInfoBean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getShareFromUserId() {
        return shareFromUserId;
    }

    public void setShareFromUserId(String shareFromUserId) {
        this.shareFromUserId = shareFromUserId;
    }

    public ScheduleListItemBean getScheduleBean() {
        return scheduleBean;
    }

    public void setScheduleBean(ScheduleListItemBean scheduleBean) {
        this.scheduleBean = scheduleBean;
    }

    public RequestBusinessDetailInfoBean getBusinessInfoBean() {
        return businessInfoBean;
    }

    public void setBusinessInfoBean(RequestBusinessDetailInfoBean businessInfoBean) {
        this.businessInfoBean = businessInfoBean;
    }
}
