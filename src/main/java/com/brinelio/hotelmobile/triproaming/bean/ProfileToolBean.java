package com.brinelio.hotelmobile.triproaming.bean;

/**
 * One tool shortcut of the profile grid: icon url and name.
 */
public class ProfileToolBean {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
