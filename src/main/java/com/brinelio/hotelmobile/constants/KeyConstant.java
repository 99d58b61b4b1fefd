/*
 * String key names the app uses for location, city, device, language, user, paging and sharing
 * values, plus a few flag keys.
 */
package com.brinelio.hotelmobile.constants;

/**
 * Interface fields are implicitly public static final, and each of the 25 values here is a
 * distinct string.
 */
public interface KeyConstant {


    String KEY_LONGTITUDE = "location_longtitude";
    String KEY_LATITUDE = "location_latitude";
    String KEY_CITY = "city";
    String KEY_DEVICE_IMEI = "device_imei";
    String KEY_LANGUAGE = "language";


    String KEY_TIPS = "tips";
    String KEY_SCORE = "score";
    String DEVICE_INFO_DATA = "device_info_data";
    /**
     * Its value is "user_info", not "user_data", so search by the value when tracing where it is
     * used.
     */
    String USER_DATA = "user_info";
    String DATA = "data";
    String FLAG = "flag";
    String NOTEBOOK_DATA = "notebook_data";
    String TYPE = "type";
    String TITLE = "title";
    String ID = "id";
    String PAGE = "page";

    String KEY_SIM_GUIDE_FLAG = "sim_guide";             //网络教程标识
    String KEY_CHAT_SHOPPING_URL = "shopping_url";
    String KEY_UPLOAD_LOCATION_TIME ="upload_location_time";
    String KEY_LOCATION_TIME="location_time";

    String KEY_SHARE_DATA="share_data";
    String KEY_SHARE_FROM_USERID="share_from_userid";
    String KEY_SHARE_FLAG="share_flag";

    String KEY_CHECK_CITY_MATCH = "check_city_match";
    String KEY_ADDRESS = "address";
}
