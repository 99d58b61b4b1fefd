package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Businesses near a point. count and km are numbers sent as text; km is the search radius.
 */
public class RequestNearbyBusinessInfo implements Serializable {
    private String count;
    private String km;
    private List<BusinessInfoBean> items;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public List<BusinessInfoBean> getItems() {
        return items;
    }

    public void setItems(List<BusinessInfoBean> items) {
        this.items = items;
    }
}
