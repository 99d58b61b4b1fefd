/*
 * Carries six string fields for one share, each read and written through its own getter and
 * setter, with no checks or defaults.
 */
package com.brinelio.hotelmobile.triproaming.bean;

/**
 * What the share dialog shares: type, link, title, text, image url and a tag.
 */
public class ShareBean {
    /**
     * All fields start null and no setter rejects null or empty values, so readers must handle
     * both.
     */
    private String type;
    private String url;
    private String title;
    private String content;
    private String img;
    /**
     * The tag is stored exactly as given and nothing in this class reads it.
     */
    private String tag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
