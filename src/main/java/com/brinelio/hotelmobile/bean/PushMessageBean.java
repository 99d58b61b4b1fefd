/*
 * Carries a push message as public title and content strings plus a BannerEvent. Java
 * serialization can write it whole only if that event is serializable as well.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile._event.BannerEvent;

import java.io.Serializable;

/**
 *Description:推送消息
 */
public class PushMessageBean implements Serializable {
    public String title;
    public String content;
    public BannerEvent event;

    @Override
    public String toString() {
        return "PushMessageBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", event=" + event +
                '}';
    }
}
