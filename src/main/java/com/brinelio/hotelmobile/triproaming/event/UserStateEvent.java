/*
 * Event for user-state changes such as login, logout, or a change of city or language, selected by
 * its type string. The sender fills cityId and hasGetNewUserGift only as the type needs them.
 */
package com.brinelio.hotelmobile.triproaming.event;

public class UserStateEvent {

    public static final String TYPE_LOGIN_SUCCESS = "login_success";
    public static final String TYPE_LOGIN_LOGOUT = "logout";
    /**
     * This and TYPE_GET_NEWUSER_GIFT have the same values as the matching KeyConstant strings.
     */
    public static final String TYPE_SHOW_COUPON_TIPS = "show_coupon_tips";
    public static final String TYPE_GET_NEWUSER_GIFT = "get_newuser_gift";
    public static final String TYPE_HOTEL_TIPPING_SUCCESS = "hotel_tipping_success";
    public static final String TYPE_CHANGE_CITY = "change_city";
    /**
     * Same value as KeyConstant.TYPE_CHANGE_LANGUAGE.
     */
    public static final String TYPE_CHANGE_LANGUAGE = "change_language";
    public static final String TYPE_REFRESH_UNREAD_COUNT = "refresh_unread_count";
    public static final String TYPE_BOOK_CAR = "book_car";

    public String type;
    public String cityId;
    public boolean hasGetNewUserGift;

    public UserStateEvent(String type) {
        this.type = type;
    }
}
