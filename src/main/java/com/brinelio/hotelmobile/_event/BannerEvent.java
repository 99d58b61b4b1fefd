package com.brinelio.hotelmobile._event;

import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.ToolBean;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent extra or Bundle; every field may be null, since
 * nothing here sets defaults.
 */
public class BannerEvent implements Serializable {

    public String id;//营销信息id
    public String image;//营销信息图片地址
    public String url;
    public String couponId;//优惠券id
    public SimpleContactsInfoBean userInfo;//商家人员基本信息
    public ToolBean toolBean;//工具
    public String alertDialog;//弹窗的内容
    public BusinessInfoBean businessInfo;
    public String shareFromUserId;
    public String guideTips;
    public String type;
    public String sourceId;// where a chat login starts from (EMManagerUtils.TYPE_*), carried to the login event




    /**
     * shareFromUserId is left out; nested beans print via their own toString, or as "null".
     */
    @Override
    public String toString() {
        return "BannerEvent{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", couponId='" + couponId + '\'' +
                ", alertDialog='" + alertDialog + '\'' +
                ", businessInfo=" + businessInfo +
                ", userInfo=" + userInfo +
                ", toolBean=" + toolBean +
                ", guideTips=" + guideTips +
                '}';
    }
}
