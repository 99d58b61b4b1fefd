/*
 * Wraps one data plan order as Gson reads it: the outer class holds only the info object, and
 * DataPlanOrderInfoBean carries every order field. Money, status and day counts all stay as
 * strings, exactly as sent. Checking the status or adding up prices therefore means a string
 * comparison or parsing at the caller. The single numeric field, times, is a long. An absent key
 * leaves it 0 rather than null, so a caller cannot tell a missing value from zero.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The detail of one data plan order.
 */
public class DataPlanOrderResultBean {
    /**
     * Null when the answer has no info key, so every reader must check it before reaching into the
     * order.
     */
    private DataPlanOrderInfoBean info;

    public DataPlanOrderInfoBean getInfo() {
        return info;
    }

    public void setInfo(DataPlanOrderInfoBean info) {
        this.info = info;
    }

    /**
     * A data plan order: plan, SIM card, prices (as text), status (0 unpaid, 1 paid, 2 cancelled)
     * and the seconds left to pay.
     */
    public static class DataPlanOrderInfoBean {
        @SerializedName("order_no")
        private String orderNo;
        @SerializedName("sim_number")
        private String simNumber;
        @SerializedName("plan_id")
        private String planId;
        /**
         * The fields icon, days, spec, status, currency and price have no annotation, so their
         * JSON keys are the field names themselves.
         */
        private String icon;
        @SerializedName("district_name")
        private String districtName;
        private String days;
        @SerializedName("days_text")
        private String daysText;
        private String spec;
        /**
         * Status is text, so a check against a status value needs equals, as in
         * "1".equals(getStatus()), rather than ==; a null status matches no value.
         */
        private String status;
        @SerializedName("status_text")
        private String statusText;
        @SerializedName("payment_text")
        private String paymentText;
        /**
         * Price, total_price, discount_amount and pay_amount are separate keys. Nothing here
         * derives pay_amount from the others, so the object holds whatever figures the server
         * computed.
         */
        private String currency;
        private String price;
        @SerializedName("total_price")
        private String totalPrice;
        @SerializedName("discount_amount")
        private String discountAmount;
        @SerializedName("pay_amount")
        private String payAmount;
        /**
         * This long is stored without any unit conversion, and a missing times key reads as 0.
         */
        private long times;
        @SerializedName("use_time")
        private String useTime;
        /**
         * The _text fields are ready-made display strings kept beside raw values such as status,
         * so showing statusText needs no mapping from status.
         */
        @SerializedName("create_at_text")
        private String createAtText;
        @SerializedName("update_at_text")
        private String updateAtText;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getSimNumber() {
            return simNumber;
        }

        public void setSimNumber(String simNumber) {
            this.simNumber = simNumber;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getDaysText() {
            return daysText;
        }

        public void setDaysText(String daysText) {
            this.daysText = daysText;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getPaymentText() {
            return paymentText;
        }

        public void setPaymentText(String paymentText) {
            this.paymentText = paymentText;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }

        public String getCreateAtText() {
            return createAtText;
        }

        public void setCreateAtText(String createAtText) {
            this.createAtText = createAtText;
        }

        public String getUpdateAtText() {
            return updateAtText;
        }

        public void setUpdateAtText(String updateAtText) {
            this.updateAtText = updateAtText;
        }
    }
}
