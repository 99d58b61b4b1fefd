/*
 * Holds three int values for one feature entry, set together by the only constructor and
 * changeable later through setters.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class NewFeatureBean {

    private int titleRid;//标题

    private int subscriptRid;//副标题

    private int imageRid;//图标

    /**
     * There is no no-arg constructor, so code creating an instance must supply all three values at
     * once.
     */
    public NewFeatureBean(int titleRid, int subscriptRid, int imageRid) {
        this.titleRid = titleRid;
        this.subscriptRid = subscriptRid;
        this.imageRid = imageRid;
    }

    public int getTitleRid() {
        return titleRid;
    }

    public void setTitleRid(int titleRid) {
        this.titleRid = titleRid;
    }

    public int getSubscriptRid() {
        return subscriptRid;
    }

    public void setSubscriptRid(int subscriptRid) {
        this.subscriptRid = subscriptRid;
    }

    public int getImageRid() {
        return imageRid;
    }

    public void setImageRid(int imageRid) {
        this.imageRid = imageRid;
    }
}
