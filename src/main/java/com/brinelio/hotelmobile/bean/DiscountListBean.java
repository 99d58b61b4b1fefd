package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of coupons; total is the count over all pages.
 */
public class DiscountListBean implements Serializable {
    private int total;
    private List<HomePageCouponBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomePageCouponBean> getList() {
        return list;
    }

    public void setList(List<HomePageCouponBean> list) {
        this.list = list;
    }
}
