package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * An emergency contact. type "tel" dials value, other types open a page with value and name.
 */
public class UrgentCallBean implements Serializable {
    private String type;
    private String title;
    private String name;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
