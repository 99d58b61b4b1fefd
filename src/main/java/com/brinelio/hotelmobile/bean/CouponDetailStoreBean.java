/*
 * Plain holder for one store of a coupon: its id, name, class, distance and map position, all kept
 * as text and null until set. The class does no checks, so telling a store with a detail page from
 * one with only a map position rests on the fid value the caller reads.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * A store where a coupon can be used. An empty or "0" fid means the store has no detail page,
 * only a map position.
 */
public class CouponDetailStoreBean implements Serializable {
    private String fid; // business id
    private String fname; // store name
    private String classid;
    private String class_name;
    /**
     * Distance as text; no unit is applied here.
     */
    private String distance;
    /**
     * Latitude and longitude as text, which the caller parses before placing the store on a map.
     */
    private String bmap_lat;
    private String bmap_lng;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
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
}
