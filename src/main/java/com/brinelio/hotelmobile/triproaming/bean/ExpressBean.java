/*
 * Gson model for one carrier option when mailing a SIM card; three annotated snake_case keys map
 * to a code, a display name and an int fee.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One carrier offered for mailing a SIM card: its code, display name and fee (whole currency
 * units).
 */
public class ExpressBean {
    @SerializedName("shipping_code")
    private String shippingCode;
    @SerializedName("shipping_name")
    private String shippingName;
    /**
     * The fee is an int, so Gson rejects a value with a fractional part instead of rounding it,
     * and a missing key reads as 0.
     */
    @SerializedName("shipping_price")
    private int shippingPrice;

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public int getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(int shippingPrice) {
        this.shippingPrice = shippingPrice;
    }
}
