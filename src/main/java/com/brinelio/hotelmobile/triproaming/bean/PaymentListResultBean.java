/*
 * Gson model of the cashier answer. The order field holds the currency and the amount to pay. The
 * payment field lists the methods, reusing PaymentGroupBean.PaymentBean so each method carries its
 * code and display name. Neither field has an annotation, so their keys are order and payment, and
 * both are null when missing.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cashier for one order: the amount to pay and the payment methods offered.
 */
public class PaymentListResultBean {
    private PaymentOrderInfoBean order;
    private List<PaymentGroupBean.PaymentBean> payment;

    public PaymentOrderInfoBean getOrder() {
        return order;
    }

    public void setOrder(PaymentOrderInfoBean order) {
        this.order = order;
    }

    public List<PaymentGroupBean.PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentGroupBean.PaymentBean> payment) {
        this.payment = payment;
    }

    /**
     * Currency and amount to pay of the order.
     */
    public static class PaymentOrderInfoBean {
        private String currency;
        /**
         * The amount stays as text, so formatting or comparing it needs parsing first, and it is
         * null when pay_amount is absent.
         */
        @SerializedName("pay_amount")
        private String payAmount;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }
    }
}
