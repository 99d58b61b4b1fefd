/*
 * Two-level Gson model: each group carries its title, tag and a nested sublist of AgentBean
 * points. The nested class maps business_hours by annotation and maps its other fields by their
 * own names.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of self-pickup points (title and tag) with its points; shownDetail is screen state only.
 */
public class AgentListBean {
    private String title;
    private String tag;
    /**
     * Stays null when the JSON has no sublist key, so callers need to check it before looping.
     */
    private List<AgentBean> sublist;

    /**
     * Gson skips transient fields, so JSON never sets this and every parsed group starts with
     * false.
     */
    private transient boolean shownDetail;

    public boolean isShownDetail() {
        return shownDetail;
    }

    public void setShownDetail(boolean shownDetail) {
        this.shownDetail = shownDetail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<AgentBean> getSublist() {
        return sublist;
    }

    public void setSublist(List<AgentBean> sublist) {
        this.sublist = sublist;
    }

    /**
     * One self-pickup point: id, name, address, phone and opening hours.
     */
    public static class AgentBean {
        private String id;
        private String name;
        private String address;
        private String tel;
        /**
         * Without the annotation Gson would look for "businessHours" and this field would stay
         * null.
         */
        @SerializedName("business_hours")
        private String businessHours;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getBusinessHours() {
            return businessHours;
        }

        public void setBusinessHours(String businessHours) {
            this.businessHours = businessHours;
        }
    }
}
