/*
 * Holds one coupon product's detail as plain text values and the list of stores it belongs to,
 * filled through its setters and read through its getters. No member checks, parses or converts
 * anything, so a value that was never set stays null and the numeric fields keep whatever text
 * they were given. Callers that do arithmetic on price, nprice or nstock must parse them and
 * handle null or malformed text themselves.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon product detail. price and nstock are numbers sent as text; detail is HTML.
 */
public class RequestCouponDetailInfoBean implements Serializable {
    private String id;
    private String pname; // name
    private String desc;
    private String img;
    /**
     * Stored exactly as received; turning it into rendered markup is up to the caller.
     */
    private String detail; // HTML
    private String price_info; // price label
    private String nprice; // original price
    private String price; // unit price
    private String nstock; // stock
    private String remark_desc;
    /**
     * The getter returns this same list reference, so a caller that changes the returned list
     * changes this object's stores too.
     */
    private List<CouponDetailStoreBean> sh_list; // stores

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice_info() {
        return price_info;
    }

    public void setPrice_info(String price_info) {
        this.price_info = price_info;
    }

    public String getNprice() {
        return nprice;
    }

    public void setNprice(String nprice) {
        this.nprice = nprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNstock() {
        return nstock;
    }

    public void setNstock(String nstock) {
        this.nstock = nstock;
    }

    public String getRemark_desc() {
        return remark_desc;
    }

    public void setRemark_desc(String remark_desc) {
        this.remark_desc = remark_desc;
    }

    public List<CouponDetailStoreBean> getSh_list() {
        return sh_list;
    }

    public void setSh_list(List<CouponDetailStoreBean> sh_list) {
        this.sh_list = sh_list;
    }
}
