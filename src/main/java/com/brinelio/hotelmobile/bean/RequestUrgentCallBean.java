/*
 * Wraps a list of UrgentCallBean entries; getItems returns the stored list itself, or null if
 * setItems was never called.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

public class RequestUrgentCallBean implements Serializable {
    private List<UrgentCallBean> items;

    public void setItems(List<UrgentCallBean> items) {
        this.items = items;
    }

    public List<UrgentCallBean> getItems() {
        return items;
    }
}
