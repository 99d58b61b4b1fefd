/*
 * Plain data holder that Gson fills from JSON: title comes from the key "title" and tagList from
 * "tag_list", and each TagItem carries five strings that are only stored and returned by its
 * getters and setters.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.bottomgroupdialog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One titled group of tags shown by CommonBottomGroupTagDialog.
 */
public class BottomGroupDataBean {
    private String title;
    /**
     * The annotation fixes the JSON key as "tag_list", whatever field naming the Gson instance
     * uses.
     */
    @SerializedName("tag_list")
    private List<TagItem> tagList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, not a copy; it stays null when the JSON had no "tag_list".
     */
    public List<TagItem> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagItem> tagList) {
        this.tagList = tagList;
    }

    /**
     * One tag: id, name, type, and the url or tool id it opens.
     */
    public static class TagItem {
        private String id;
        private String name;
        private String type;
        private String url;
        /**
         * With no annotation, Gson's default field naming reads this field from the key "type_id",
         * and the getter and setter keep that spelling.
         */
        private String type_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }
    }
}
