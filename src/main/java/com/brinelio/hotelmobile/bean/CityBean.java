/*
 * Holds a city entry that getItem builds from a JSON object; letter and isSelect are not read from
 * JSON and keep their defaults until assigned.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CityBean implements Serializable {
    public String id;
    public String letter;
    public String cityname;
    public String maptype;

    public boolean isSelect;


    public static CityBean getItem(JSONObject jsonObject) {
        CityBean item = new CityBean();
        // optString returns an empty string for a missing key, so absent fields become "" rather
        // than null.
        item.id = jsonObject.optString("id");
        item.cityname = jsonObject.optString("cityname");
        item.maptype = jsonObject.optString("maptype");
        return item;
    }
}
