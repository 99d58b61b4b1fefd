package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Payment methods; its PaymentBean is one method a user can pick.
 */
public class PaymentGroupBean {
    /**
     * One payment method: its code (wechat, wechathk, alipay, alipayhk, paypal) and display name.
     */
    public static class PaymentBean {
        private String payment;
        private String name;

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
