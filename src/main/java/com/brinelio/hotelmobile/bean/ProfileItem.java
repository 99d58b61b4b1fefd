/*
 * Holds one side-menu profile row as four public strings; toString prints icon_url, name and value
 * but leaves out type.
 */
package com.brinelio.hotelmobile.bean;

/**
 *Description:侧滑个人资料
 */
public class ProfileItem {
    public String name;
    public String icon_url;
    public String value;
    public String type;

    @Override
    public String toString() {
        return "ProfileItem{" +
                "icon_url='" + icon_url + '\'' +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
