/*
 * Describes one mall category by id, name, icon and jump type. Equality is defined by id, so lists
 * of categories can be searched with contains or indexOf.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

public class MallTypeBean {
    private String id;
    @SerializedName("name_zh-cn")
    private String name_zhcn;
    private String icon;
    private String jump_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName_zhcn() {
        return name_zhcn;
    }

    public void setName_zhcn(String name_zhcn) {
        this.name_zhcn = name_zhcn;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only id, so two beans with id "5" are equal even when their names or icons
        // differ.
        if (obj != null && obj instanceof MallTypeBean) {
            MallTypeBean item = (MallTypeBean) obj;
            return id.equals(item.id);
        }
        // Reached for null or non-MallTypeBean arguments, where Object's identity check returns
        // false.
        return super.equals(obj);
    }
}
