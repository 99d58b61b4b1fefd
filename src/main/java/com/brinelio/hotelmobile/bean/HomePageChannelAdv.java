package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * The hotel image shown under the home page tool bar; a click opens url in the web view.
 */
public class HomePageChannelAdv implements Serializable {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
