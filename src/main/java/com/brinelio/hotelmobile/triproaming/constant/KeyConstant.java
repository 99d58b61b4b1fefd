/*
 * String keys and code values shared across the app: names for passing and storing values, paging
 * parameters, order and banner type codes, action names, and package names of third-party apps.
 * Some values are the same strings as constants in the event classes, so changing one may mean
 * changing the other too.
 */
package com.brinelio.hotelmobile.triproaming.constant;

public interface KeyConstant {
    String ID = "id";

    /**
     * Paging keys use short names: "p" for the page index and "size" for the page size.
     */
    String PAGE = "p";
    String PAGE_SIZE = "size";

    String CASE_ID = "caseId";

    String TYPE = "type";
    String TITLE = "title";

    String CITY = "city";

    String ORDER = "order";

    String MONEY = "money";

    /**
     * 从哪个Activity进来
     */
    String SOURCE_FROM = "sourceFrom";

    String HAS_REQUEST_PERMISSION = "has_request_permission";
    String ACTIVITY_DIALOG_TIME = "activity_dialog_time";

    /**
     * 当前语言环境
     */
    String LANGUAGE = "language";

    // 首页guide
    String GUIDE = "guide";

    // 用户协议
    String USER_AGREE_POLICY = "user_agree_privacy_policy";

    // 缓存
    String CACHE_FLAG = "cache_flag";// 是否有缓存
    String SHOW_PRIVACY_VERSION = "show_privacy_version";// 最新隐私政策版本
    String PRIVACY_VERSION_AGREE = "privacy_version_agree";// 是否已同意隐私政策
    String NEWFEATURE_VERSION = "newfeature_version";// 新功能开关版本号
    String FEATURE_PAGE_VERSION = "feature_page_version";// 新功能页版本号
    String CLEAR_DATA_TIME = "clear_data_time";

    // 上次更新的tag值
    String UPDATE_TAG = "update_TAG";

    /**
     * Same value as UserStateEvent.TYPE_CHANGE_LANGUAGE.
     */
    String TYPE_CHANGE_LANGUAGE = "change_language";
    String TYPE_AUTO_BIND = "auto_add";

    String SPLASH_ADVERTISE = "splash_advertise";

    String ALIPAY_PACKNAME = "com.eg.android.AlipayGphone";//支付宝包名
    String WECHAT_PACKNAME = "com.tencent.mm";//微信包名
    String SINA_PACKNAME = "com.sina.weibo";//新浪包名
    String QQ_PACKNAME = "com.tencent.mobileqq";//qq包名

    String DEFAULT_GUIDE_NICKNAME = "万游宝官方客服";

    /**
     * Order types are string codes, not ints: "0" for SIM card orders and "1" for data plans.
     */
    String TYPE_ORDER_SIMCARD = "0";
    String TYPE_ORDER_DATAPLAN = "1";

    String INDEX = "index";

    String BANNER_TYPE_TRANSLATION = "translation";
    String BANNER_TYPE_EMERGENCY = "emergency";
    String BANNER_TYPE_SIM = "sim";
    /**
     * The value is "steward", not "guide", so compare against this constant rather than a literal.
     */
    String BANNER_TYPE_GUIDE = "steward";
    String BANNER_TYPE_WEB = "webview";
    String ACTION = "action";
    String ACTION_CRASH = "crash";
    String ACTION_GO_SIMCARD = "go_mall";
    String ACTION_GO_HOMEPAGE = "go_homepage";
    String ACTION_PUSH_MSG = "push_msg";
    /**
     * This and GET_NEWUSER_GIFT have the same values as UserStateEvent.TYPE_SHOW_COUPON_TIPS and
     * TYPE_GET_NEWUSER_GIFT.
     */
    String ACTION_SHOW_COUPON_TIPS = "show_coupon_tips";
    String GET_NEWUSER_GIFT = "get_newuser_gift";
    String IS_CONTAIN_CARD = "is_contain_card";
    String HTML_DATA = "html_data";

    String DATA = "data";
    String URL = "url";
    String BUTTON_TEXT = "button_text";
    String CITY_ID = "cityId";
    String SKIP_SET_PWD = "skip_set_pwd";//跳过设置密码
}
