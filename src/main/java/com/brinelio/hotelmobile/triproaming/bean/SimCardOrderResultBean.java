/*
 * Models an order detail response in three parts: order info, an ExpressTraceBean and an agency
 * entry reused from AgentListBean. The nested SimCardOrderInfoBean holds the order's own fields,
 * mapped from snake_case JSON keys by Gson annotations. Money and status values are kept as
 * Strings and three time-like values as longs. Nothing here computes or checks values; each field
 * has a plain getter and setter.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

public class SimCardOrderResultBean {
    /**
     * info, traces and agency stay null until set or parsed, and the getters return them as
     * stored.
     */
    private SimCardOrderInfoBean info;
    private ExpressTraceBean traces;

    /**
     * Reuses AgentListBean's nested AgentBean type, so its fields follow that class.
     */
    private AgentListBean.AgentBean agency;

    public SimCardOrderInfoBean getInfo() {
        return info;
    }

    public void setInfo(SimCardOrderInfoBean info) {
        this.info = info;
    }

    public ExpressTraceBean getTraces() {
        return traces;
    }

    public void setTraces(ExpressTraceBean traces) {
        this.traces = traces;
    }

    public AgentListBean.AgentBean getAgency() {
        return agency;
    }

    public void setAgency(AgentListBean.AgentBean agency) {
        this.agency = agency;
    }

    public static class SimCardOrderInfoBean {

        /**
         * Annotations that repeat the field name still pin the JSON key: renaming the field keeps
         * parsing intact, while editing the string breaks it.
         */
        @SerializedName("icon")
        private String icon;
        @SerializedName("order_no")
        private String orderNo;
        @SerializedName("number")
        private String number;
        @SerializedName("plan_id")
        private String planId;
        @SerializedName("district_name")
        private String districtName;
        @SerializedName("spec")
        private String spec;
        @SerializedName("days")
        private String days;
        /**
         * status holds the raw value and statusText a separate display string; nothing here keeps
         * the two in step.
         */
        @SerializedName("status")
        private String status;
        /**
         * payment and paymentText pair up the same way as status and statusText.
         */
        @SerializedName("payment")
        private String payment;
        @SerializedName("payment_text")
        private String paymentText;
        @SerializedName("status_text")
        private String statusText;
        @SerializedName("kd_fee")
        private String kdFee;
        @SerializedName("code")
        private String code;
        /**
         * createAt and updateAt are longs that stay 0 when their keys are missing, while the
         * *_text fields carry separately supplied strings; no conversion between them happens
         * here.
         */
        @SerializedName("create_at")
        private long createAt;
        @SerializedName("create_at_text")
        private String createAtText;
        @SerializedName("update_at")
        private long updateAt;
        @SerializedName("update_at_text")
        private String updateAtText;
        /**
         * discountAmount, payAmount, totalPrice, price and kdFee are all Strings. Arithmetic needs
         * parsing first, and a missing key gives null rather than 0.
         */
        @SerializedName("discount_amount")
        private String discountAmount;
        @SerializedName("pay_amount")
        private String payAmount;
        @SerializedName("total_price")
        private String totalPrice;
        @SerializedName("price")
        private String price;
        /**
         * times is a long with no text counterpart, and this class does not define its unit.
         */
        @SerializedName("times")
        private long times;
        @SerializedName("currency")
        private String currency;
        @SerializedName("days_text")
        private String daysText;
        /**
         * Kept as a String rather than a boolean, so callers compare its text value.
         */
        @SerializedName("is_bind_simcard")
        private String isBindSimCard;

        @SerializedName("send_date")
        private String sendDate;

        /**
         * Has no annotation, so under default naming the JSON key must be deliverinfo exactly; it
         * maps to a nested AddressBean.
         */
        private AddressBean deliverinfo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public AddressBean getDeliverinfo() {
            return deliverinfo;
        }

        public void setDeliverinfo(AddressBean deliverinfo) {
            this.deliverinfo = deliverinfo;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getPayAmount() {
            return payAmount;
        }

        /**
         * The parameter is named after the JSON key but assigns the camelCase field.
         */
        public void setPayAmount(String pay_amount) {
            this.payAmount = pay_amount;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }


        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getKdFee() {
            return kdFee;
        }

        public void setKdFee(String kdFee) {
            this.kdFee = kdFee;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public long getUpdateAt() {
            return updateAt;
        }

        public void setUpdateAt(long updateAt) {
            this.updateAt = updateAt;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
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

        /**
         * createAtText is returned as stored; it is not derived from createAt.
         */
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

        /**
         * daysText pairs with the String days field the same way the other *_text fields pair with
         * theirs.
         */
        public String getDaysText() {
            return daysText;
        }

        public void setDaysText(String daysText) {
            this.daysText = daysText;
        }

        public String getIsBindSimCard() {
            return isBindSimCard;
        }

        public void setIsBindSimCard(String isBindSimCard) {
            this.isBindSimCard = isBindSimCard;
        }

        /**
         * sendDate is a String, so any date parsing is left to the caller.
         */
        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }
    }

}
