/*
 * Groups location-share member entries under a group name and a group id, as a Serializable bean.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

public class LocationShareListGroupInfo implements Serializable{
    private String groupName;
    /**
     * Holds the members of this group; null until setItemInfos is called.
     */
    private List<LocationShareListItemInfo> itemInfos;
    private String groupId;
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns the stored list reference itself, so changes made to it show in this object.
     */
    public List<LocationShareListItemInfo> getItemInfos() {
        return itemInfos;
    }

    public void setItemInfos(List<LocationShareListItemInfo> itemInfos) {
        this.itemInfos = itemInfos;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


}
