package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * A home page or discover tool. type is the action key (e.g. "wifi"), url its page; icon2 is the
 * icon of the top tool bar.
 */
public class ToolBean implements Serializable {
    private String name;
    private String icon;
    private String icon2;
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
