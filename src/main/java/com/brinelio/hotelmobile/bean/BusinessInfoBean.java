/*
 * Holds one business record (name, address, two coordinate pairs, score, price text, tags,
 * discounts and a like flag) and turns a type code into a label from string resources. Several
 * accessor pairs are aliases: getName/setName and getName_cn/setName_cn both use title,
 * getAddress_cn uses address, and getText_cn uses text. getBusinessTypeByClassId is static and
 * reads its labels through HotelApplication.getInstance(), so that instance must exist before the
 * method is called.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 商家信息
 */

public class BusinessInfoBean implements Serializable {

    /**
     * 美食
     */
    public static final String TYPE_BUSINESS_FOOD = "201";
    /**
     * 购物
     */
    public static final String TYPE_BUSINESS_SHOPPING = "203";
    /**
     * 娱乐
     */
    public static final String TYPE_BUSINESS_PLAY = "204";
    /**
     * 景点
     */
    public static final String TYPE_BUSINESS_VIEW = "205";

    /**
     * Stored as text; this class does no numeric conversion or unit handling on it.
     */
    private String distance;
    private String id;
    private String sub_type;
    private String thumb;
    private String title;
    private String hours;
    private String classid;
    private String location_x;
    private String location_y;
    private String class_name;
    private String price_info;
    private String address;
    private String corner_mark;
    private String corner_color;
    private String score;
    private String buy_link;
    private List<String> discount_arr;
    private List<String> short_tag;
    private List<String> keyword;
    private String text;
    /**
     * The bmap_* and gmap_* fields are two separate coordinate pairs, each held as strings;
     * nothing here converts between them or checks that they agree.
     */
    private String bmap_lng;
    private String bmap_lat;
    private String gmap_lng;
    private String gmap_lat;
    /**
     * Plain int with no range check in its setter; it stays 0 until set.
     */
    private int is_like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Alias of getName_cn, since both return title; a value written through setName is read back
     * by getName_cn, and the reverse also holds.
     */
    public String getName() {
        return title;
    }

    public void setName(String name_cn) {
        this.title = name_cn;
    }

    // 中文名称
    public String getName_cn() {
        return title;
    }

    public void setName_cn(String name_cn) {
        this.title = name_cn;
    }

    // 中文地址
    public String getAddress_cn() {
        // Backed by the address field; there is no separate plain getAddress accessor.
        return address;
    }

    public void setAddress_cn(String address_cn) {
        this.address = address_cn;
    }


    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }
    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPrice_info() {
        return price_info;
    }

    public void setPrice_info(String price_info) {
        this.price_info = price_info;
    }

    public String getCorner_mark() {
        return corner_mark;
    }

    public void setCorner_mark(String corner_mark) {
        this.corner_mark = corner_mark;
    }

    public String getCorner_color() {
        return corner_color;
    }

    public void setCorner_color(String corner_color) {
        this.corner_color = corner_color;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public List<String> getDiscount_arr() {
        return discount_arr;
    }

    public void setDiscount_arr(List<String> discount_arr) {
        this.discount_arr = discount_arr;
    }

    public List<String> getShort_tag() {
        return short_tag;
    }

    public void setShort_tag(List<String> short_tag) {
        this.short_tag = short_tag;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getBuy_link() {
        return buy_link;
    }

    public void setBuy_link(String buy_link) {
        this.buy_link = buy_link;
    }

    /**
     * The _cn pair reads and writes the text field; no other accessor touches it.
     */
    public String getText_cn() {
        return text;
    }

    public void setText_cn(String text_cn) {
        this.text = text_cn;
    }

    public List<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(List<String> keyword) {
        this.keyword = keyword;
    }

    public String getBmap_lng() {
        return bmap_lng;
    }

    public void setBmap_lng(String bmap_lng) {
        this.bmap_lng = bmap_lng;
    }

    public String getBmap_lat() {
        return bmap_lat;
    }

    public void setBmap_lat(String bmap_lat) {
        this.bmap_lat = bmap_lat;
    }

    public String getGmap_lng() {
        return gmap_lng;
    }

    public void setGmap_lng(String gmap_lng) {
        this.gmap_lng = gmap_lng;
    }

    public String getGmap_lat() {
        return gmap_lat;
    }

    public void setGmap_lat(String gmap_lat) {
        this.gmap_lat = gmap_lat;
    }

    /**
     * 类型转为文字
     */
    public static String getBusinessTypeByClassId(String typeOfBusiness) {
        // Empty input yields an empty string, but an unmatched code below yields null, so callers
        // can get either value for a missing label.
        if (StringUtil.isEmpty(typeOfBusiness)) {
            return "";
        }
        // Stays null when no case matches; for example, "202" falls through all four cases and
        // null is returned.
        String typeName = null;
        // A string switch compares with equals, so "201" matches TYPE_BUSINESS_FOOD while " 201"
        // with a leading space matches nothing.
        switch (typeOfBusiness) {
            case TYPE_BUSINESS_FOOD:
                // Each case fetches the string at call time, so the label follows whatever
                // resource configuration the application has at that moment.
                typeName = HotelApplication.getInstance().getResources().getString(R.string.business_type_food);
                break;
            case TYPE_BUSINESS_SHOPPING:
                typeName = HotelApplication.getInstance().getResources().getString(R.string.business_type_shopping);
                break;
            case TYPE_BUSINESS_PLAY:
                typeName = HotelApplication.getInstance().getResources().getString(R.string.business_type_play);
                break;
            case TYPE_BUSINESS_VIEW:
                typeName = HotelApplication.getInstance().getResources().getString(R.string.business_type_view);
                break;
        }
        return typeName;
    }

}
