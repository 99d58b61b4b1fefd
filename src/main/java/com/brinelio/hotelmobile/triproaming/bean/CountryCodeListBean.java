/*
 * Holds country entries split into a hot list and a normal list, each CountryAreaBean carrying a
 * country name, a prefix and full pinyin. getSection picks the index header for an entry, using
 * the country name when the app is in English and the pinyin otherwise.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

public class CountryCodeListBean {
    private List<CountryAreaBean> hot;
    private List<CountryAreaBean> normal;

    public List<CountryAreaBean> getHot() {
        return hot;
    }

    public void setHot(List<CountryAreaBean> hot) {
        this.hot = hot;
    }

    public List<CountryAreaBean> getNormal() {
        return normal;
    }

    public void setNormal(List<CountryAreaBean> normal) {
        this.normal = normal;
    }

    public static class CountryAreaBean implements Serializable {
        private String country;
        private String prefix;
        private String pinyin_all;

        private boolean isHot;

        public CountryAreaBean(String country, String pinYin, String prefix) {
            this.country = country;
            this.pinyin_all = pinYin;
            this.prefix = prefix;
        }

        /**
         * Chooses the sort key by app language, then delegates.
         * TriproamingApplication.getInstance() must already be available when this runs.
         */
        public String getSection(Context context) {
            if (TriproamingApplication.getInstance().isEnglishLanguage()) {
                return getSection(context, country);
            }
            return getSection(context, pinyin_all);
        }

        private String getSection(Context context, String pinYin) {
            // An empty or null key gives "#". This check runs before the hot check, so a hot entry
            // with no key also lands under "#".
            if (TextUtils.isEmpty(pinYin)) {
                return "#";
            }

            // Hot entries all share one localized header instead of their own letter.
            if (isHot) {
                return context.getString(R.string.str_hot_area);
            }
            // Takes the first character and uppercases it only if it is an ASCII letter: "riben"
            // gives "R", while "1x" or a Chinese character gives "#". The pattern is compiled
            // again on every call.
            String section = pinYin.substring(0, 1);
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            if (pattern.matcher(section).matches()) {
                return section.toUpperCase();
            } else {
                return "#";
            }
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getPinyin_all() {
            return pinyin_all;
        }

        public void setPinyin_all(String pinyin_all) {
            this.pinyin_all = pinyin_all;
        }

        public boolean isHot() {
            return isHot;
        }

        public void setHot(boolean hot) {
            isHot = hot;
        }

        @Override
        public String toString() {
            return "CountryAreaBean{" +
                    "country='" + country + '\'' +
                    ", prefix='" + prefix + '\'' +
                    ", pinyin_all='" + pinyin_all + '\'' +
                    ", isHot=" + isHot +
                    '}';
        }
    }
}
