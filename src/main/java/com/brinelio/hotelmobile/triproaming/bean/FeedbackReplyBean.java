package com.brinelio.hotelmobile.triproaming.bean;

/**
 * One message in a feedback conversation; type 1 is from the user, type 2 from customer service.
 */
public class FeedbackReplyBean {
    private int type;
    private String content;
    private String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
