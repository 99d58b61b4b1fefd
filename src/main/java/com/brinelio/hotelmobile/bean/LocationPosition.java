package com.brinelio.hotelmobile.bean;

/**
 * Coordinates are strings, so parse before numeric use.
 */
public class LocationPosition {
    public String last_lat;//当前纬度
    public String last_lng;//当前经度
    public String location;//当前地址
    public String city_id;//城市id
}
