/*
 * Models a small tree of two APK groups, each with a title and a list of entries; an entry holds a
 * name, an image, a download URL and a package name. AppBean holds the two groups, ApkEntityBean
 * holds a title plus its entry list, and ApksBean is one entry. The toString methods call down the
 * tree, so printing an AppBean prints every group and every entry inside it.
 */
package com.brinelio.hotelmobile.bean;

import java.util.List;

public class AppBean {
    private ApkEntityBean common_apk;
    private ApkEntityBean views_apk;

    public ApkEntityBean getCommon_apk() {
        return common_apk;
    }

    public void setCommon_apk(ApkEntityBean common_apk) {
        this.common_apk = common_apk;
    }

    public ApkEntityBean getViews_apk() {
        return views_apk;
    }

    public void setViews_apk(ApkEntityBean views_apk) {
        this.views_apk = views_apk;
    }

    @Override
    public String toString() {
        return "AppBean{" +
                "common_apk=" + common_apk +
                ", views_apk=" + views_apk +
                '}';
    }

    /**
     * Static nested, so it can be created without an enclosing AppBean instance.
     */
    public static class ApkEntityBean {
        private String title;
        private List<ApksBean> apks;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ApksBean> getApks() {
            return apks;
        }

        public void setApks(List<ApksBean> apks) {
            this.apks = apks;
        }

        @Override
        public String toString() {
            // Concatenating apks calls List.toString, which in turn calls ApksBean.toString for
            // each entry; a null list prints as null.
            return "ApkEntityBean{" +
                    "title='" + title + '\'' +
                    ", apks=" + apks +
                    '}';
        }

        public static class ApksBean {
            private String name;
            private String img;
            private String apkurl;
            private String pckname;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getApkurl() {
                return apkurl;
            }

            public void setApkurl(String apkurl) {
                this.apkurl = apkurl;
            }

            public String getPckname() {
                return pckname;
            }

            public void setPckname(String pckname) {
                this.pckname = pckname;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            @Override
            public String toString() {
                // img is not part of this string, so two entries that differ only by image print
                // the same.
                return "ApksBean{" +
                        "name='" + name + '\'' +
                        ", apkurl='" + apkurl + '\'' +
                        ", pckname='" + pckname + '\'' +
                        '}';
            }
        }
    }
}
