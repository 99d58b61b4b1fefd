/*
 * Holds the outcome of a payment request: a jump flag, a payment link, a WxPayBean with app
 * payment parameters and an order id, each with a plain getter and setter.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;

import java.io.Serializable;

public class RequestPayResultBean  implements Serializable
{
    /**
     * A String flag, so compare it by value with equals rather than by reference.
     */
    private String is_jump;//1为 跳转H5支付
    private String pay_url;//支付跳转链接
    private WxPayBean wxpay_app;//微信支付参数
    private String order_id;

    public String getIs_jump() {
        return is_jump;
    }

    public void setIs_jump(String is_jump) {
        this.is_jump = is_jump;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public WxPayBean getWxpay_app() {
        return wxpay_app;
    }

    public void setWxpay_app(WxPayBean wxpay_app) {
        this.wxpay_app = wxpay_app;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
