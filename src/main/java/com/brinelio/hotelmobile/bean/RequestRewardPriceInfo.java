package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * One tip amount offered in the reward dialog: label and amount.
 */
public class RequestRewardPriceInfo implements Serializable {
    private String name;
    private String prize; // amount

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }
}
