/*
 * Serializable model of push notification extras. Which fields matter depends on type, so readers
 * should branch on type before relying on url, scene, target or order_type. All fields are strings
 * keyed by their own names, the snake_case order_type included.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;

/**
 * Extras of a push notification: type "1" system message (url, or scene/target), type "2" order
 * message (url holds the order no, order_type "1" data plan, "0" SIM card).
 */
public class PushBean implements Serializable {
    /**
     * This is text, so matching "1" or "2" needs equals; null or any other value fits neither kind
     * of message.
     */
    private String type;
    private String title;
    private String content;
    /**
     * Its meaning switches with type, holding an order number for order messages, so code reading
     * it must check type first.
     */
    private String url;
    private String scene;
    private String target;
    private String order_type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
