/*
 * Holds one page of the moments list: a total count and the page's posts, each post a nested
 * NearbyDynamicBean. The outer and nested classes are both plain holders with setters, getters and
 * no checks, so every field is null until set. The total is text rather than a number, so a caller
 * comparing it with the list size must parse it first.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the moments (shared photos) list.
 */
public class NearbyDynamicListBean implements Serializable {
    private String total; // count over all pages
    /**
     * Only this page's posts. Its size can be smaller than total, and it stays null until set.
     */
    private List<NearbyDynamicBean> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<NearbyDynamicBean> getList() {
        return list;
    }

    public void setList(List<NearbyDynamicBean> list) {
        this.list = list;
    }

    /**
     * One shared photo with its text, author and the place it was taken.
     */
    public static class NearbyDynamicBean implements Serializable {
        private String id;
        private String uid; // author id
        private String nickname;
        private String avatar;
        private String text;
        /**
         * The shared photo's image, as text.
         */
        private String img;
        private String qrcode_url;
        /**
         * Creation time, kept as the text given, with no parsing here.
         */
        private String createtime;
        private String address;
        private String location_x; // coordinate x, as text
        private String location_y; // coordinate y, as text

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns the stored text. A caller plotting the post must parse x and y itself, and
         * either one may be null.
         */
        public String getLocation_x() {
            return location_x;
        }

        public void setLocation_x(String location_x) {
            this.location_x = location_x;
        }

        public String getLocation_y() {
            return location_y;
        }

        public void setLocation_y(String location_y) {
            this.location_y = location_y;
        }
    }
}
