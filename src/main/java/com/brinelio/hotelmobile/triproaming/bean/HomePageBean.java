/*
 * Gson model of the homepage answer: one object whose lists, nested beans and plain strings are
 * read by several screens. Banners, continents, contact channels and quick recharge are nested
 * static classes here. The splash image reuses FuncInfoBean and the version reuses AppVersionBean.
 * Only some fields carry @SerializedName; the rest, including the snake_case simcard_desc, are
 * matched by their own names. ContinentBean is the only nested type here marked Serializable.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The homepage data: banners, quick recharge, search hint, continents of data plans, contact info,
 * texts and links shown across the app, the splash image and the latest app version.
 */
public class HomePageBean {
    /**
     * Each list is null, not empty, when its key is missing, so callers iterating banners or
     * continents must check for null first.
     */
    @SerializedName("banner_list")
    private List<BannerBean> bannerList;
    @SerializedName("quick_charge")
    private QuickChargeBean quickCharge;
    @SerializedName("search_desc")
    private String searchDesc;
    /**
     * The fields continent, contactus, feed, guide, video, agreement, privacy, loading and version
     * have no annotation, so their JSON keys are the field names.
     */
    private List<ContinentBean> continent;
    @SerializedName("simplan_explain")
    private String simplanExplain;
    /**
     * Unlike its annotated neighbours, this field keeps the JSON key as its own name, which is why
     * its getter is getSimcard_desc.
     */
    private String simcard_desc;
    @SerializedName("delivery_desc")
    private String deliveryDesc;
    private ContactusBean contactus;
    /**
     * Plain string lists with no structure, so the order of the JSON array is the only order kept.
     */
    private List<String> feed;
    private List<String> guide;
    private String video;
    private String agreement;
    private String privacy;
    /**
     * This uses the same type as the other image entries, so the splash image carries img_url,
     * target_url, type and extra with the same meaning as elsewhere.
     */
    private FuncInfoBean loading;
    private AppVersionBean version;

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public QuickChargeBean getQuickCharge() {
        return quickCharge;
    }

    public void setQuickCharge(QuickChargeBean quickCharge) {
        this.quickCharge = quickCharge;
    }

    public String getSearchDesc() {
        return searchDesc;
    }

    public void setSearchDesc(String searchDesc) {
        this.searchDesc = searchDesc;
    }

    public List<ContinentBean> getContinent() {
        return continent;
    }

    public void setContinent(List<ContinentBean> continent) {
        this.continent = continent;
    }

    public String getSimplanExplain() {
        return simplanExplain;
    }

    public void setSimplanExplain(String simplanExplain) {
        this.simplanExplain = simplanExplain;
    }

    public String getSimcard_desc() {
        return simcard_desc;
    }

    public void setSimcard_desc(String simcard_desc) {
        this.simcard_desc = simcard_desc;
    }

    public String getDeliveryDesc() {
        return deliveryDesc;
    }

    public void setDeliveryDesc(String deliveryDesc) {
        this.deliveryDesc = deliveryDesc;
    }

    public ContactusBean getContactus() {
        return contactus;
    }

    public void setContactus(ContactusBean contactus) {
        this.contactus = contactus;
    }

    public List<String> getFeed() {
        return feed;
    }

    public void setFeed(List<String> feed) {
        this.feed = feed;
    }

    public List<String> getGuide() {
        return guide;
    }

    public void setGuide(List<String> guide) {
        this.guide = guide;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public FuncInfoBean getLoading() {
        return loading;
    }

    public void setLoading(FuncInfoBean loading) {
        this.loading = loading;
    }

    public AppVersionBean getVersion() {
        return version;
    }

    public void setVersion(AppVersionBean version) {
        this.version = version;
    }

    /**
     * One banner: cover image, jump type (1 in-app action named by path, e.g. "login"; 2 web page
     * at path) and path.
     */
    public static class BannerBean {
        private String cover;
        /**
         * Stored as an int, so a missing key reads as 0, which matches neither 1 nor 2; code that
         * handles banners needs a fallback for it.
         */
        @SerializedName("jump_type")
        private int jumpType;
        private String path;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Title and description of the quick recharge entry.
     */
    public static class QuickChargeBean {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * A continent whose data plans the homepage lists; Serializable so it can go in a fragment's
     * arguments.
     */
    public static class ContinentBean implements Serializable {
        /**
         * Because ContinentBean is Serializable, every field added to it must be serializable too,
         * or putting it into a fragment's arguments fails at run time.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Contact channels: hotline numbers (China, Hong Kong, Macau in that order), a messaging app
     * account and customer service.
     */
    public static class ContactusBean {
        /**
         * The channels are read by position, so any code indexing this list needs a bounds check
         * when the server sends fewer entries; it is null when the key is missing.
         */
        private List<ContactItemBean> tel;
        /**
         * The app and customer channels reuse ContactItemBean, so each has the same name, number
         * and kf_url slots as a hotline entry.
         */
        private ContactItemBean app;
        private ContactItemBean customer;

        public List<ContactItemBean> getTel() {
            return tel;
        }

        public void setTel(List<ContactItemBean> tel) {
            this.tel = tel;
        }

        public ContactItemBean getApp() {
            return app;
        }

        public void setApp(ContactItemBean app) {
            this.app = app;
        }

        public ContactItemBean getCustomer() {
            return customer;
        }

        public void setCustomer(ContactItemBean customer) {
            this.customer = customer;
        }

        /**
         * One channel: name, number and an optional customer service page url.
         */
        public static class ContactItemBean {
            private String name;
            private String number;
            /**
             * This field keeps its JSON key as its name, and it stays null when a channel's JSON
             * has no kf_url.
             */
            private String kf_url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getKf_url() {
                return kf_url;
            }

            public void setKf_url(String kf_url) {
                this.kf_url = kf_url;
            }
        }
    }
}
