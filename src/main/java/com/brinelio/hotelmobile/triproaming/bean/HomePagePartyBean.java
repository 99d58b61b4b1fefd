/*
 * Holds the homepage event model. The outer class is an empty container, and ZoneParty, a static
 * nested class, is the type Gson fills for each event. ZoneParty's fields have no annotations, so
 * its snake_case field names are the JSON keys.
 */
package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Events shown on the homepage; ZoneParty is one event.
 */
public class HomePagePartyBean {
    /**
     * One event: image, title, dates, tag (official when is_official is "1") and the page it opens.
     */
    public static class ZoneParty {
        private String image;
        /**
         * The names title_zhcn, start_time, end_time and is_official must stay as spelled, because
         * renaming them changes the key Gson looks for.
         */
        private String title_zhcn;
        /**
         * The start and end times are unparsed text, and nothing here orders or validates them.
         */
        private String start_time;
        private String end_time;
        private String tag;
        /**
         * This flag is a string, so testing it means a comparison with "1" using equals; null or
         * any other value counts as not official.
         */
        private String is_official;
        private String url;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle_zhcn() {
            return title_zhcn;
        }

        public void setTitle_zhcn(String title_zhcn) {
            this.title_zhcn = title_zhcn;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getIs_official() {
            return is_official;
        }

        public void setIs_official(String is_official) {
            this.is_official = is_official;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
