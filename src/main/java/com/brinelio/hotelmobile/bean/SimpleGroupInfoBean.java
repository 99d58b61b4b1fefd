package com.brinelio.hotelmobile.bean;

/**
 * A chat group as the friend lists show it (Chat/chat_index group_list, Chat/create_groups): its id,
 * name and picture.
 */
public class SimpleGroupInfoBean {
    private String groupid;
    private String groupname;
    private String image;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
