package com.brinelio.hotelmobile.bean;

/**
 * A guide's quick reply (Mine/quick_reply_list): its id and text.
 */
public class QuickReplyBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
