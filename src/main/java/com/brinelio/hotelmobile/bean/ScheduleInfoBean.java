/*
 * Describes one place within a trip group as text fields and two string lists, each reachable
 * through a getter and setter that store and return the value as given. The place carries two
 * separate coordinate pairs, a bmap pair and a gmap pair, with no conversion between them.
 * Coordinates and distance stay text and need parsing before any arithmetic or map use. Nothing
 * here links id to partnerid, so code that opens the business has to pass partnerid.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A place (business) in a trip group. partnerid is the business id, id the entry's own id.
 */
public class ScheduleInfoBean implements Serializable {
    private String id;
    private String classid;
    private String partnerid;
    private String name;
    private String img;
    private String sub_type;
    /**
     * Kept as text with no unit attached in this class; parse it before sorting or comparing
     * places by distance.
     */
    private String distance;
    /**
     * bmap_lat and bmap_lng form one pair and gmap_lat and gmap_lng another; code must take both
     * values of a coordinate from the same pair.
     */
    private String bmap_lat;
    private String bmap_lng;
    private String gmap_lat;
    private String gmap_lng;
    private String corner_mark; // label text
    /**
     * Not validated here; code that turns it into a colour must handle null or text that does not
     * parse.
     */
    private String corner_color; // label colour, e.g. "#FF6600"
    private String price_info;
    /**
     * short_tag and discount_arr are stored and returned by reference and are null if never set,
     * so check for null before iterating.
     */
    private List<String> short_tag;
    private List<String> discount_arr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBmap_lat() {
        return bmap_lat;
    }

    public void setBmap_lat(String bmap_lat) {
        this.bmap_lat = bmap_lat;
    }

    public String getBmap_lng() {
        return bmap_lng;
    }

    public void setBmap_lng(String bmap_lng) {
        this.bmap_lng = bmap_lng;
    }

    public String getGmap_lat() {
        return gmap_lat;
    }

    public void setGmap_lat(String gmap_lat) {
        this.gmap_lat = gmap_lat;
    }

    public String getGmap_lng() {
        return gmap_lng;
    }

    public void setGmap_lng(String gmap_lng) {
        this.gmap_lng = gmap_lng;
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

    public String getPrice_info() {
        return price_info;
    }

    public void setPrice_info(String price_info) {
        this.price_info = price_info;
    }

    public List<String> getShort_tag() {
        return short_tag;
    }

    public void setShort_tag(List<String> short_tag) {
        this.short_tag = short_tag;
    }

    public List<String> getDiscount_arr() {
        return discount_arr;
    }

    public void setDiscount_arr(List<String> discount_arr) {
        this.discount_arr = discount_arr;
    }
}
