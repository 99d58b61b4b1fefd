/*
 * Carries a trip group's header values and its coupons as text fields and a list, with getters and
 * setters that store and return them unchanged. num and num2 are counts kept as text, so code that
 * shows or compares them must parse them and allow for null.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Head and coupons of a trip group. fav "1" means the user saved it, fav_id is that copy's id.
 */
public class RequestScheduleDetailBean implements Serializable {
    private String name;
    private String num; // place count
    private String num2; // coupon count
    /**
     * Compared as text: only the exact string "1" marks the group as saved, and fav_id is relevant
     * only in that case.
     */
    private String fav;
    private String fav_id;
    private List<RequestScheduleDetailCouponBean> coupon_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public List<RequestScheduleDetailCouponBean> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<RequestScheduleDetailCouponBean> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
