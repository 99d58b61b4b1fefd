/*
 * Plain serializable holder for one coupon's display data: names, two price strings, a link, an
 * image, a type label, a distance, a corner mark and a validity period. Every field is a String
 * with a matching getter and setter, and no method formats or checks the values.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * Serializable needs no extra code here because every field is a String.
 */
public class CouponBean implements Serializable {
    private String id;
    private String name;
    private String partner_name;
    /**
     * price_info and price_info2 are independent fields; setting one never changes the other.
     */
    private String price_info;
    private String price_info2;
    private String url;
    private String thumb;
    private String type_name;

    /**
     * Kept exactly as given; the class does no numeric conversion or unit handling.
     */
    private String distance;

    /**
     * Stored and returned unchanged, with no check on its content.
     */
    private String corner_mark;

    private String effect_time; //使用有效期

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPrice_info() {
        return price_info;
    }

    public void setPrice_info(String price_info) {
        this.price_info = price_info;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCorner_mark() {
        return corner_mark;
    }

    public void setCorner_mark(String corner_mark) {
        this.corner_mark = corner_mark;
    }

    public String getPrice_info2() {
        return price_info2;
    }

    public void setPrice_info2(String price_info2) {
        this.price_info2 = price_info2;
    }

    public String getEffect_time() {
        return effect_time;
    }

    public void setEffect_time(String effect_time) {
        this.effect_time = effect_time;
    }
}
