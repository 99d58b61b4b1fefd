package com.brinelio.hotelmobile._event;

import com.brinelio.hotelmobile.bean.BrowseHistory;
import com.brinelio.hotelmobile.bean.CityBean;
import com.brinelio.hotelmobile.bean.UserInfo;

/**
 * @descripiton: 首页事件类
 */
public class HomePageEvent {

    public final static String TYPE_CHANGE_CITY = "change_city";
    public final static String TYPE_CHANGE_LANGUAGE = "change_language";

    public final static String TYPE_RECENT_BROWSE = "recent_browse";
    public final static String TYPE_LOGIN_ACCOUNT = "login_account";
    public final static String TYPE_REFRESH_INDEX = "refresh_index";
    public final static String TYPE_REFRESH_DISCOVER = "refresh_discover";
    public final static String TYPE_CLEAR_DATA = "clear_data";

    public final static String TYPE_GUIDE_SERVICE_START = "guide_service_start";
    public final static String TYPE_GUIDE_SERVICE_EXPIRE_REFRESH = "guide_service_expire_refresh";
    public final static String TYPE_GUIDE_SERVICE_END = "guide_service_end";
    public final static String TYPE_GUIDE_SERVICE_FREE = "guide_service_free";
    public final static String TYPE_GUIDE_SERVICE_ENDING_SOON = "guide_service_ending_soon";
    public final static String TYPE_GUIDE_SERVICE_SERVING = "guide_service_serving";

    public String type;
    public String data;
    public long timeExpire;
    public CityBean city;
    public BrowseHistory browseData;
    public UserInfo userInfo;

    /**
     * Every field except type stays null, or 0 for timeExpire.
     */
    public HomePageEvent(String type) {
        this.type = type;
    }

    /**
     * The String, BrowseHistory, CityBean and UserInfo overloads all take a reference. A literal
     * null as the second argument will not compile without a cast, for example (CityBean) null.
     */
    public HomePageEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Kept as a raw long; this class does not check its unit or range.
     */
    public HomePageEvent(String type, long timeExpire) {
        this.type = type;
        this.timeExpire = timeExpire;
    }

    public HomePageEvent(String type, BrowseHistory browseData) {
        this.type = type;
        this.browseData = browseData;
    }

    public HomePageEvent(String type, CityBean city) {
        this.type = type;
        this.city = city;
    }

    public HomePageEvent(String type, UserInfo userInfo) {
        this.type = type;
        this.userInfo = userInfo;
    }

}
