package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of shared trip groups; total is the count over all pages.
 */
public class RequestScheduleSquareInfo implements Serializable {
    private int total;
    private List<ScheduleListItemBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ScheduleListItemBean> getList() {
        return list;
    }

    public void setList(List<ScheduleListItemBean> list) {
        this.list = list;
    }
}
