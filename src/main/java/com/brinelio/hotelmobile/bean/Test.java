/*
 * Holds a public list of ListEntity records. Each record is made only of public fields with no
 * methods, so it is read and written directly by field name.
 */
package com.brinelio.hotelmobile.bean;

import java.util.List;

public class Test {
    public List<ListEntity> list;

    public static class ListEntity {
        public String title;
        public int docid;
        public String digest;
        public String headimgurl;
        public int uid;
        public String nickname;
        public int likenum;
        public int issubscribe;
        public int islike;
        public int ptime;
        public int imgstyle;
        public List<String> imglist;

    }
}
