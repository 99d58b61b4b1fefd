package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * A sub-class tab of a business or coupon list. The business list (index/get_subclass) sends
 * the label as title, the coupon list (index/get_coupon_class) as name.
 */
public class BusinessSubTitleBean implements Serializable {
    private String id;
    private String title;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
