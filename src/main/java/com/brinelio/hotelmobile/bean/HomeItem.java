package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a HomeTeam list. img stays null when the JSON has no "img", so HomeTeam only
 * prefixes the image host to images that exist.
 */
public class HomeItem implements Serializable {
    public String img;

    public static HomeItem getItem(JSONObject json) {
        HomeItem item = new HomeItem();
        item.img = json.has("img") ? json.optString("img") : null;
        return item;
    }
}
