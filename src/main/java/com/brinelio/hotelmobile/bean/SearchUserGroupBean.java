package com.brinelio.hotelmobile.bean;

import java.util.List;

/**
 * The result of Chat/search: the groups and the users whose id matches.
 */
public class SearchUserGroupBean {
    private List<GroupDetailBean> group_list;
    private List<UserInfo> user_list;

    public List<GroupDetailBean> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupDetailBean> group_list) {
        this.group_list = group_list;
    }

    public List<UserInfo> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<UserInfo> user_list) {
        this.user_list = user_list;
    }
}
