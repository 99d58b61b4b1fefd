/*
 * Holds a list of messages as plain beans; each message carries display text and the fields that
 * say where a tap leads, all kept as strings with no parsing or checks.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

/**
 * A list of system or order messages.
 */
public class SystemMessageListBean {
    /**
     * Null until setList runs; getList returns this same list, not a copy.
     */
    private List<SystemMessageBean> list;

    public List<SystemMessageBean> getList() {
        return list;
    }

    public void setList(List<SystemMessageBean> list) {
        this.list = list;
    }

    /**
     * One message: title, text and time, and what it opens: a url, a feedback (scene "feedback"
     * with target id) or an order (order_no, order_type "1" data plan, "0" SIM card).
     */
    public static class SystemMessageBean {
        private String title;
        private String content;
        /**
         * create_at is kept as the raw string it was given; nothing here parses or formats it.
         */
        private String create_at;
        private String url;
        /**
         * scene, target, order_no and order_type are independent strings; nothing here checks that
         * they agree with one another or that only one destination is set.
         */
        private String scene;
        private String target;
        private String order_no;
        /**
         * order_type stays a string, so a caller compares it with "1" or "0" as text; any other
         * value, or null, matches neither.
         */
        private String order_type;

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

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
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

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }
    }
}
