/*
 * Gson model of one feedback entry whose fields carry no annotations. The snake_case field names
 * last_reply and is_read are therefore themselves the JSON keys, and their getters keep that
 * spelling.
 */
package com.brinelio.hotelmobile.triproaming.bean;

/**
 * One feedback entry of the user: tag, time, text, status (0 waiting, 1 replied, 2 closed), last
 * reply and its read flag (0 unread).
 */
public class FeedbackBean {
    private String id;
    private String tag;
    private String time;
    private String content;
    /**
     * Int fields read as 0 when their key is absent, which is also the waiting status and the
     * unread flag, so a missing key makes an entry look new and unread.
     */
    private int status;
    private String last_reply;
    private int is_read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLast_reply() {
        return last_reply;
    }

    public void setLast_reply(String last_reply) {
        this.last_reply = last_reply;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
