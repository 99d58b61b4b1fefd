/*
 * Holds the coupon answer that Gson builds from JSON for an order being confirmed, split into a
 * usable and an unusable list, each paired with a separate count. The counts are plain ints read
 * from their own keys, so nothing here ties them to the list sizes. A missing count stays 0, while
 * a missing list stays null. CouponBean is the element type of both lists, and every value it
 * holds, money included, stays as text.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Coupons for an order being confirmed: usable and unusable ones with their counts, and the last
 * date a coupon can be used (yyyy-MM-dd).
 */
public class CouponListBean {
    /**
     * The annotations map snake_case JSON keys onto camelCase fields, so the annotation string,
     * not the field name, decides which key is read.
     */
    @SerializedName("available_coupon_list")
    private List<CouponBean> availableCouponList;
    @SerializedName("no_available_coupon_list")
    private List<CouponBean> noAvailableCouponList;
    /**
     * This count is read independently of availableCouponList and nothing checks that the two
     * agree, so code wanting the number of entries shown should not assume they match.
     */
    @SerializedName("available_coupon_num")
    private int availableCouponNum;
    @SerializedName("no_available_coupon_num")
    private int noAvailableCouponNum;
    /**
     * Kept as a string and never parsed here, so a malformed date passes through untouched to
     * whoever displays or compares it.
     */
    @SerializedName("last_use_date")
    private String lastUseDate;

    public List<CouponBean> getAvailableCouponList() {
        return availableCouponList;
    }

    public void setAvailableCouponList(List<CouponBean> availableCouponList) {
        this.availableCouponList = availableCouponList;
    }

    public List<CouponBean> getNoAvailableCouponList() {
        return noAvailableCouponList;
    }

    public void setNoAvailableCouponList(List<CouponBean> noAvailableCouponList) {
        this.noAvailableCouponList = noAvailableCouponList;
    }

    public int getAvailableCouponNum() {
        return availableCouponNum;
    }

    public void setAvailableCouponNum(int availableCouponNum) {
        this.availableCouponNum = availableCouponNum;
    }

    public int getNoAvailableCouponNum() {
        return noAvailableCouponNum;
    }

    public void setNoAvailableCouponNum(int noAvailableCouponNum) {
        this.noAvailableCouponNum = noAvailableCouponNum;
    }

    public String getLastUseDate() {
        return lastUseDate;
    }

    public void setLastUseDate(String lastUseDate) {
        this.lastUseDate = lastUseDate;
    }

    /**
     * One coupon: code, name, discount label, spending condition, validity, description, why it
     * cannot be used and the amount it takes off.
     */
    public static class CouponBean {
        /**
         * The fields couponcode, name, discount, description and reason carry no annotation, so
         * under Gson's default naming their JSON keys are spelled exactly as the field names.
         */
        private String couponcode;
        private String name;
        private String discount;
        /**
         * Prices and amounts are strings, so any arithmetic on them needs the caller to parse the
         * text and to handle null or non-numeric values.
         */
        @SerializedName("limit_price")
        private String limitPrice;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        private String description;
        /**
         * Null when the server sends no reason key, which callers must allow for before displaying
         * it.
         */
        private String reason;
        @SerializedName("discount_amount")
        private String discountAmount;

        public String getCouponcode() {
            return couponcode;
        }

        public void setCouponcode(String couponcode) {
            this.couponcode = couponcode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getLimitPrice() {
            return limitPrice;
        }

        public void setLimitPrice(String limitPrice) {
            this.limitPrice = limitPrice;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }
    }
}
