/*
 * Builds one menu entry from a JSON object and rejects any entry that lacks a name or a url.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile._utils.StringUtil;

import org.json.JSONObject;

public class MenuData {
    public String name;
    public String url;
    public String type;

    public static MenuData getOrderItem(JSONObject object) throws Exception {

        MenuData data = new MenuData();

        data.name = object.optString("name");
        data.url = object.optString("url");
        data.type = object.optString("type");

        // optString reads a missing key as an empty string, so an object without name or url
        // returns null rather than an entry. An empty type is still accepted.
        if (StringUtil.isBlank(data.name)) return null;
        if (StringUtil.isBlank(data.url)) return null;
        return data;
    }
}
