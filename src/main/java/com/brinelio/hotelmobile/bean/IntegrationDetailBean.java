/*
 * Holds one points log entry as text: its note, time, signed score and status, all null until set.
 * Nothing here checks that status and the sign of score agree, because they are stored as separate
 * values.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * One entry of the points log. status "0" means points spent, anything else points earned.
 */
public class IntegrationDetailBean implements Serializable {
    private String remarks;
    /**
     * Time of the entry, as the text given, with no parsing here.
     */
    private String ctime;
    private String score; // e.g. "+2"
    private String status;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
