/*
 * Gson model of a parcel's tracking data: the carrier name and tracking number are keyed as
 * kd_name and kd_no, plus a list of ExpressTraceItemBean steps. The list keeps the order of the
 * JSON array, so whatever order the server sends becomes the display order.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Delivery tracking of a mailed SIM card order: carrier name, tracking number and the steps, newest
 * first.
 */
public class ExpressTraceBean {
    @SerializedName("kd_name")
    private String kdName;
    @SerializedName("kd_no")
    private String kdNo;
    /**
     * This field has no annotation, so its key is steps; it is null when the key is absent, so
     * check it before iterating.
     */
    private List<ExpressTraceItemBean> steps;

    public String getKdName() {
        return kdName;
    }

    public void setKdName(String kdName) {
        this.kdName = kdName;
    }

    public String getKdNo() {
        return kdNo;
    }

    public void setKdNo(String kdNo) {
        this.kdNo = kdNo;
    }

    public List<ExpressTraceItemBean> getSteps() {
        return steps;
    }

    public void setSteps(List<ExpressTraceItemBean> steps) {
        this.steps = steps;
    }

    /**
     * One tracking step: what happened and when.
     */
    public static class ExpressTraceItemBean {
        private String remark;
        /**
         * The time stays as the text that was sent, and nothing here sorts the steps by it.
         */
        @SerializedName("accept_time")
        private String acceptTime;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }
    }
}
