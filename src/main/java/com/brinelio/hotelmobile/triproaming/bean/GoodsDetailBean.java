/*
 * Holds one mall product through plain getters and setters, with no logic of its own. Every field
 * is a String, including the prices and the count, so any numeric parsing or formatting is left to
 * the code that reads it.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsDetailBean {
    private String id;
    /**
     * The JSON key contains a hyphen, which a Java identifier cannot hold, so the annotation binds
     * that key to this field. Keep the string unchanged if you rename the field.
     */
    @SerializedName("title_zh-cn")
    private String title_zhcn;
    /**
     * Fields without an annotation are matched to JSON keys by their own names under Gson's
     * default naming, so renaming one changes which key fills it.
     */
    private String lowest_price;
    private String title;
    private String price;
    private String cover;
    private String virtual_count;
    private String url;
    private String origin_price;
    private String type_id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_zhcn() {
        return title_zhcn;
    }

    public void setTitle_zhcn(String title_zhcn) {
        this.title_zhcn = title_zhcn;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public void setLowest_price(String lowest_price) {
        this.lowest_price = lowest_price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVirtual_count() {
        return virtual_count;
    }

    public void setVirtual_count(String virtual_count) {
        this.virtual_count = virtual_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
