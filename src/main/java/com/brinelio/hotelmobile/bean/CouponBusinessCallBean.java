package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * A contact of the business behind a coupon: type "tel" dials text, desc is the label.
 */
public class CouponBusinessCallBean implements Serializable {
    private String type;
    private String desc;
    private String text; // phone number or other contact text

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
