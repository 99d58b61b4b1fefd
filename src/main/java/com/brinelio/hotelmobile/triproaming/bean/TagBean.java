package com.brinelio.hotelmobile.triproaming.bean;

/**
 * A tab of an order list: its title and the order status it filters (e.g. "-1" all, "0" waiting for
 * payment).
 */
public class TagBean {
    private String name;
    private String type;

    public TagBean(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
