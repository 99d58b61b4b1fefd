/*
 * Holds one system message as display text plus an optional tap action, with plain getters and
 * setters and no checks.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile._event.BannerEvent;
import java.io.Serializable;

/**
 * A system message; event, when present, says what a tap opens.
 */
public class SystemMessageBean implements Serializable {
    private String title;
    private String content;
    private String image;
    /**
     * time_str and date_str are kept as text, so any ordering by them compares characters, not
     * points in time.
     */
    private String time_str;
    private String date_str;
    /**
     * Null when the message has no action, so code that handles a tap must check it before use.
     */
    private BannerEvent event;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getDate_str() {
        return date_str;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    public BannerEvent getEvent() {
        return event;
    }

    public void setEvent(BannerEvent event) {
        this.event = event;
    }
}
