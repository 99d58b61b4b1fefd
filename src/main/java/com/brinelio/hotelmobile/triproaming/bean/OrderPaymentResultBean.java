package com.brinelio.hotelmobile.triproaming.bean;

/**
 * What the payment provider needs to pay an order.
 */
public class OrderPaymentResultBean {
    private OrderPaymentInfoBean parameter;

    public OrderPaymentInfoBean getParameter() {
        return parameter;
    }

    public void setParameter(OrderPaymentInfoBean parameter) {
        this.parameter = parameter;
    }

    /**
     * app: the provider's request as a string (WeChat: the JSON of WxPayBean; Alipay: the order
     * string); checkout: the PayPal page url.
     */
    public static class OrderPaymentInfoBean {
        private String app;
        private String checkout;

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getCheckout() {
            return checkout;
        }

        public void setCheckout(String checkout) {
            this.checkout = checkout;
        }
    }
}
