/*
 * Model for the user-center screen's data. Most entries are UserFunc pairs of a link and a count.
 * feedBack, completed, myOrder, sim_num and common_info are plain strings, and toolList holds the
 * profile tool entries. It has only getters and setters with no checks, so every field stays null
 * until it is set.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class UserCenterBean {
    private UserFunc coupon;
    private UserFunc collection;
    private UserFunc footPrint;
    private String feedBack;
    private String completed;
    private UserFunc unPay;
    private UserFunc underWay;
    private String myOrder;
    private UserFunc order;
    private String sim_num;

    /**
     * Stays null until set, so code that iterates it must check for that first.
     */
    private List<ProfileToolBean> toolList;

    public String getCommon_info() {
        return common_info;
    }

    public void setCommon_info(String common_info) {
        this.common_info = common_info;
    }

    /**
     * Declared after its accessors, which Java allows; it behaves as an ordinary field like the
     * rest.
     */
    private String common_info;

    public UserFunc getCoupon() {
        return coupon;
    }

    public void setCoupon(UserFunc coupon) {
        this.coupon = coupon;
    }

    public UserFunc getCollection() {
        return collection;
    }

    public void setCollection(UserFunc collection) {
        this.collection = collection;
    }

    public UserFunc getFootPrint() {
        return footPrint;
    }

    public void setFootPrint(UserFunc footPrint) {
        this.footPrint = footPrint;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public UserFunc getUnPay() {
        return unPay;
    }

    public void setUnPay(UserFunc unPay) {
        this.unPay = unPay;
    }

    public UserFunc getUnderWay() {
        return underWay;
    }

    public void setUnderWay(UserFunc underWay) {
        this.underWay = underWay;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(String myOrder) {
        this.myOrder = myOrder;
    }

    public List<ProfileToolBean> getToolList() {
        return toolList;
    }

    public void setToolList(List<ProfileToolBean> toolList) {
        this.toolList = toolList;
    }

    public UserFunc getOrder() {
        return order;
    }

    public void setOrder(UserFunc order) {
        this.order = order;
    }

    public String getSim_num() {
        return sim_num;
    }

    public void setSim_num(String sim_num) {
        this.sim_num = sim_num;
    }

    /**
     * One user-center entry: a URL to open and a count. The count is kept as a String, so any
     * numeric use needs parsing and may meet null or non-digit text.
     */
    public static class UserFunc {
        private String url;
        private String num;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

}
