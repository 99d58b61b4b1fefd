/*
 * Maps one JSON object's name, image, location, text, url and id onto public fields.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LocItem implements Serializable {
    public String name;
    public String img;
    public String location;
    public int id;
    public String text;
    public String url;

    public static LocItem getItem(JSONObject json) throws Exception {
        LocItem item=new LocItem();
        item.name=json.optString("name");
        item.location=json.optString("location");
        item.url=json.optString("url");
        item.img=json.optString("img");
        item.text=json.optString("text");
        // Missing string keys become "" and a missing id becomes 0, so absent keys never throw
        // here.
        item.id=json.optInt("id");
        return item;
    }

}
