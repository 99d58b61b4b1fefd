package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * A recently browsed business on the home page (view_list). partnerid is the business id.
 */
public class BrowseHistory implements Serializable {
    private String classid; // business class id, e.g. 201
    private String partnerid; // business id
    private String name;
    private String thumb; // image url

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
