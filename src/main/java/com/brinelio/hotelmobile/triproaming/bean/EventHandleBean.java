/*
 * Bundles the inputs of one event into a single object: an auto-reply, a home-page question, a
 * url, share data and a source tag. Each is a plain field with a getter and setter. Nothing here
 * requires exactly one of them to be set, so handlers must treat any of them as possibly null.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class EventHandleBean {
    private AutoReplyBean autoReplyBean;
    private HomePageQuestionBean questionBean;
    private String url;
    private ShareBean shareBean;
    private String sourceFrom;

    public AutoReplyBean getAutoReplyBean() {
        return autoReplyBean;
    }

    public void setAutoReplyBean(AutoReplyBean autoReplyBean) {
        this.autoReplyBean = autoReplyBean;
    }

    public HomePageQuestionBean getQuestionBean() {
        return questionBean;
    }

    public void setQuestionBean(HomePageQuestionBean questionBean) {
        this.questionBean = questionBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }
}
