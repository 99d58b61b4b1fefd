/*
 * Summarises one trip group for lists and sharing, with its counts, flags and owner ids kept as
 * text and moved in and out through plain getters and setters. This class interprets none of the
 * codes itself; type, share_status and fav are compared as strings, so code checking them must
 * compare text such as "1" and allow for null. The counts must be parsed before use as numbers.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * A trip group (list of places and coupons). type "1" groups can only be deleted, type "3" are
 * saved ones; share_status "0" means not public. uid is the owner, create_uid the author.
 */
public class ScheduleListItemBean implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String img;
    private String num; // place count
    private String num2; // coupon count
    /**
     * A count kept as text; parse it before adding to it or comparing it.
     */
    private String view; // visit count
    private String fav;
    private String type;
    private String share_status;
    /**
     * uid and create_uid can differ: a saved copy belongs to uid while create_uid still names who
     * made the group, so an ownership check must choose the right one.
     */
    private String uid;
    private String create_uid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShare_status() {
        return share_status;
    }

    public void setShare_status(String share_status) {
        this.share_status = share_status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }
}
