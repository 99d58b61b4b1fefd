package com.brinelio.hotelmobile.bean;

/**
 * Banner types of the business list pages, as the index/banner request takes them in "typeid".
 */
public class BannerImageInfo {
    public static final String TYPE_BANNER_DEFAULT = "0";
    public static final String TYPE_BANNER_FOOD = "1";
    public static final String TYPE_BANNER_SHOPPING = "3";
    public static final String TYPE_BANNER_PLAY = "4";
    public static final String TYPE_BANNER_VIEW = "5";

    /**
     * Maps a business class id (BusinessInfoBean.TYPE_BUSINESS_*) to its banner type. A null or
     * unknown class id gives the default banner type.
     */
    public static String getBannerTypeByClassId(String classId) {
        if (classId == null) {
            return TYPE_BANNER_DEFAULT;
        }
        switch (classId) {
            case BusinessInfoBean.TYPE_BUSINESS_FOOD:
                return TYPE_BANNER_FOOD;
            case BusinessInfoBean.TYPE_BUSINESS_SHOPPING:
                return TYPE_BANNER_SHOPPING;
            case BusinessInfoBean.TYPE_BUSINESS_PLAY:
                return TYPE_BANNER_PLAY;
            case BusinessInfoBean.TYPE_BUSINESS_VIEW:
                return TYPE_BANNER_VIEW;
            default:
                return TYPE_BANNER_DEFAULT;
        }
    }
}
