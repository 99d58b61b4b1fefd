/*
 * Gson model of one order, shared by order creation, re-pricing and the order list, so a field may
 * be absent in one answer and present in another. Every field is a String, including counts and
 * prices. Absent keys therefore come back null rather than 0, and any arithmetic needs parsing by
 * the caller. Snake_case keys map through @SerializedName, while icon, days, spec, number,
 * currency and status use their own names.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order as created, re-priced or listed: order no, whether it still needs paying (is_pay "1"),
 * plan, SIM card, count, prices (as text) and status.
 */
public class OrderBean {
    @SerializedName("order_no")
    private String orderNo;
    /**
     * Test this with "1".equals(getIsPay()), so that a null value reads as not needing payment
     * instead of throwing a NullPointerException.
     */
    @SerializedName("is_pay")
    private String isPay;
    private String icon;
    @SerializedName("sim_number")
    private String simNumber;
    @SerializedName("district_name")
    private String districtName;
    private String days;
    @SerializedName("days_text")
    private String daysText;
    private String spec;
    /**
     * The count arrives as text, unlike the int counts in other beans, so parse it before doing
     * arithmetic.
     */
    private String number;
    private String currency;
    /**
     * The total and the amount to pay are separate keys, and nothing here derives one from the
     * other, so any difference between them is whatever the server sent.
     */
    @SerializedName("total_price")
    private String totalPrice;
    @SerializedName("pay_amount")
    private String payAmount;
    /**
     * Status and statusText come as a pair: status is the raw value to branch on, and statusText
     * is ready for display.
     */
    private String status;
    @SerializedName("status_text")
    private String statusText;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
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
}
