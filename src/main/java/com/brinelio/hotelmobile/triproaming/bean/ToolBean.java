package com.brinelio.hotelmobile.triproaming.bean;

/**
 * One tool of the homepage tool grid: name, icon url and an optional corner label.
 */
public class ToolBean {
    private String name;
    private String icon;
    private String label;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
