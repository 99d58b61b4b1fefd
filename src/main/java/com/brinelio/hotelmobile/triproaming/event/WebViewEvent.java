package com.brinelio.hotelmobile.triproaming.event;

/**
 * EventBus event for the web page screen; type 6 loads url.
 */
public class WebViewEvent {
    private int type;
    private String url;

    public WebViewEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
