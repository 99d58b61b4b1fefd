/*
 * Builds a titled group of home-page items from a JSON object. When an image host is given, it is
 * prefixed onto the group image and each item's image.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTeam implements Serializable {
    public String title;
    public String img;
    public List<HomeItem> items;

    public static HomeTeam getItem(JSONObject json, String imageHost) throws Exception {
        HomeTeam item = new HomeTeam();
        item.title = json.optString("name");
        JSONArray array = json.optJSONArray("list");
        // items stays null when "list" is missing or empty, so callers must check for null rather
        // than an empty list.
        if (array != null && array.length() > 0) {
            item.items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                HomeItem homeItem = HomeItem.getItem((JSONObject) array.opt(i));
                if (imageHost != null) {
                    if (homeItem.img != null) {
                        // Plain concatenation, e.g. host "h/" and img "a.png" give "h/a.png"; no
                        // slash is added or removed.
                        homeItem.img = (imageHost + homeItem.img);
                    }
                }
                item.items.add(homeItem);
            }
        }
        item.img = json.optString("img");
        if (imageHost != null) {
            // optString gives "" for a missing "img", so with a host set the group image becomes
            // the bare host.
            item.img = imageHost + item.img;
        }
        return item;
    }

    @Override
    public String toString() {
        return "HomeTeam{" +
                "title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", items=" + items +
                '}';
    }
}
