package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Members of a group with their last shared position.
 */
public class RequestLocationShareBean implements Serializable {
    private List<GroupMember> member_list;

    public List<GroupMember> getMember_list() {
        return member_list;
    }

    public void setMember_list(List<GroupMember> member_list) {
        this.member_list = member_list;
    }
}
