package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of businesses; total (text) is the count over all pages.
 */
public class RequestBusinessListInfo implements Serializable {
    private String total;
    private List<BusinessInfoBean> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<BusinessInfoBean> getList() {
        return list;
    }

    public void setList(List<BusinessInfoBean> list) {
        this.list = list;
    }
}
