/*
 * Models a selectable region with an id, English and Chinese names and a list of CityItem
 * children, and both levels implement Serializable. Gson reads the Chinese name from the JSON key
 * name_zh-cn through @SerializedName, because a hyphen cannot appear in a Java field name. Both
 * classes compare and hash by id alone. Two beans with the same id but different names therefore
 * count as equal, for example in list contains or set lookups.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CitySelectedBean implements Serializable {

    private String id;
    private String name_en;
    @SerializedName("name_zh-cn")
    private String name_zhcn;
    private List<CityItem> child;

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

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public List<CityItem> getChild() {
        return child;
    }

    public void setChild(List<CityItem> child) {
        this.child = child;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CitySelectedBean) {
            CitySelectedBean other = (CitySelectedBean) obj;
            return id.equals(other.getId());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only id; a null id hashes to 0, so unset beans share one
        // bucket.
        return id == null ? 0 : id.hashCode();
    }

    public static class CityItem implements Serializable {

        private String id;
        private String name_en;
        @SerializedName("name_zh-cn")
        private String name_zhcn;
        private String name;
        private String banner;
        private String currency;
        private String nowapi_cid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns name when it is non-empty and name_zhcn otherwise, so a value passed to setName
         * overrides the Gson-read Chinese name. For example, name null with name_zhcn "Tokyo"
         * gives "Tokyo", while name "Osaka" gives "Osaka". This getter is the only reader of name.
         */
        public String getName_zhcn() {
            return !TextUtils.isEmpty(name) ? name : name_zhcn;
        }

        public void setName_zhcn(String name_zhcn) {
            this.name_zhcn = name_zhcn;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getNowapi_cid() {
            return nowapi_cid;
        }

        public void setNowapi_cid(String nowapi_cid) {
            this.nowapi_cid = nowapi_cid;
        }


        @Override
        public boolean equals(Object obj) {
            // Same id-only rule as the outer class: a null id on the receiver must be avoided, and
            // other types fall back to identity.
            if (obj != null && obj instanceof CityItem) {
                CityItem other = (CityItem) obj;
                return id.equals(other.getId());
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
