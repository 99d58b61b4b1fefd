/*
 * Holds two lists of ProfileItem rows, list and kf, plus an online string, each reached through a
 * plain getter and setter.
 */
package com.brinelio.hotelmobile.bean;

import java.util.List;

public class ProfileResultBean {
    private List<ProfileItem> list;
    private List<ProfileItem> kf;

    public List<ProfileItem> getList() {
        return list;
    }

    public void setList(List<ProfileItem> list) {
        this.list = list;
    }

    public List<ProfileItem> getKf() {
        return kf;
    }

    public void setKf(List<ProfileItem> kf) {
        this.kf = kf;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Declared after its accessors, but still an ordinary instance field that is null until
     * setOnline is called.
     */
    private String online;
}
