/*
 * Pairs one FeedbackBean record with a list of FeedbackReplyBean entries; both stay null until
 * set.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class FeedbackDetailBean {

    private FeedbackBean info;
    private List<FeedbackReplyBean> list;

    public FeedbackBean getInfo() {
        return info;
    }

    public void setInfo(FeedbackBean info) {
        this.info = info;
    }

    public List<FeedbackReplyBean> getList() {
        return list;
    }

    public void setList(List<FeedbackReplyBean> list) {
        this.list = list;
    }
}
