/*
 * Pairs the tab list with the banner list for one coupon screen header; both are references set
 * and returned unchanged, so either is null when never set.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile._bean.BannerEntity;
import java.io.Serializable;
import java.util.List;

/**
 * Coupon list header: the sub-class tabs and the banner.
 */
public class RequestCouponSubTitleData implements Serializable {
    private List<BusinessSubTitleBean> list;
    private List<BannerEntity> banner;

    public List<BusinessSubTitleBean> getList() {
        return list;
    }

    public void setList(List<BusinessSubTitleBean> list) {
        this.list = list;
    }

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerEntity> banner) {
        this.banner = banner;
    }
}
