package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * The user's points: the balance, the url of the rules page and one page of the points log.
 */
public class IntegrationBean implements Serializable {
    private String score;
    private String h5; // rules page url
    private IntegrationLogBean log;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public IntegrationLogBean getLog() {
        return log;
    }

    public void setLog(IntegrationLogBean log) {
        this.log = log;
    }
}
