/*
 * Holds one result that combines a list of groups, a list of contacts and an open_type string; the
 * class only stores and returns these values and does no parsing or checking.
 */
package com.brinelio.hotelmobile.bean;

import java.util.List;

public class AllFriendGroupBean {
    private String open_type;
    /**
     * Setters store the given lists by reference and getters return that same instance, so a
     * caller that changes a returned list changes this bean.
     */
    private List<SimpleGroupInfoBean> group_list;
    private List<SimpleContactsInfoBean> friend_list;

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public List<SimpleGroupInfoBean> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<SimpleGroupInfoBean> group_list) {
        this.group_list = group_list;
    }

    public List<SimpleContactsInfoBean> getFriend_list() {
        return friend_list;
    }

    public void setFriend_list(List<SimpleContactsInfoBean> friend_list) {
        this.friend_list = friend_list;
    }
}
