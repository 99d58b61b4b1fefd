/*
 * Holds one selectable row: title is displayed and used for selection matching; id and content are
 * optional extras.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog;

/**
 * 标签列表
 */
public class SelectTagBean {
    public int id;
    public String title;
    public String content;

    public SelectTagBean(String title) {
        this.title = title;
    }

    public SelectTagBean(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
