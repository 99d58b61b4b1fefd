/*
 * Holds server endpoints as String constants, most built by joining NEW_API_SERVER with a path.
 * APPCENTER_URL, PUBLISH_NEARBY_DYNAMIC_URL, URGENT_CALL_URL and COUPON_LIST_WEB_URL are full
 * literals on other hosts, so they do not follow a change to NEW_API_SERVER. USERINFO_URL and
 * USER_INFO_URL are different endpoints ("/Chat/search_friend" and "/index/get_usertags").
 * ADD_GROUP_MEMBER_URL and ADD_GROUP_URL resolve to the same path. Choose a constant by its path
 * rather than by its name.
 */
package com.brinelio.hotelmobile.constants;

/**
 * As interface fields these are implicitly public static final. Each concatenation of constants is
 * a compile-time constant that javac inlines into every class reading it, so a changed value only
 * takes effect in classes recompiled against it. Path segments use mixed case ("/Mine" and
 * "/mine", "/Index" and "/index"), so copy a path exactly as written. COUPON_LIST_WEB_URL ends in
 * "?", so parameters go straight after it, while PUBLISH_NEARBY_DYNAMIC_URL already carries
 * classid=238, so further parameters need "&".
 */
public interface UrlConstant {


    /**
     * Base for most constants below. It has no trailing slash and every path joined to it starts
     * with "/", so LOGIN_URL becomes the base followed by "/Pub/login" with exactly one separator.
     * Keep the base without a trailing slash, or every joined URL gets a double slash. The first
     * path segment does not track the constant name: LOGOUT_URL points at "/Mine/unbind" and
     * CHECK_UPDATE_URL at "/Pub/version_upgrade".
     */
    String NEW_API_SERVER = "http://api.backend.example";

    //登录
    String LOGIN_URL = NEW_API_SERVER + "/Pub/login";

    //注册接口
    String REGISTER_URL = NEW_API_SERVER + "/Pub/register";


    //第三方授权登录
    String OAUTH_LOGIN_URL = NEW_API_SERVER + "/Pub/check_logininfo";

    //第三方授权账号绑定
    String OAUTH_ACCOUNT_BIND_URL = NEW_API_SERVER + "/Pub/bind_third_account";

    //第三方授权账号解绑
    String OAUTH_ACCOUNT_UNBIND_URL = NEW_API_SERVER + "/Pub/unbind_third_account";

    //退出
    String LOGOUT_URL = NEW_API_SERVER + "/Mine/unbind";

    //地陪服务列表接口
    String GUIDE_SERVICE_URL = NEW_API_SERVER + "/Index/guide_service";

    //地陪服务列表接口 - 区域分布
    String GUIDE_SERVICE_DISTRIBUTION_URL = NEW_API_SERVER + "/Index/guide";

    //接送机列表接口
    String TRANS_SERVICE_URL = NEW_API_SERVER + "/Index/tran_guide";

    //设备信息
    String DEVICE_INFO_URL = NEW_API_SERVER + "/Mine/device_info";

    //我的资料
    String PROFILE_ITEM_URL = NEW_API_SERVER + "/Mine/index";

    //积分
    String USER_INTEGRATION_URL = NEW_API_SERVER + "/Mine/myscore";

    //修改昵称
    String EDIT_NICKNAME_URL = NEW_API_SERVER + "/Mine/edit_nickname";

    //修改邮箱
    String EDIT_EMAIL_URL = NEW_API_SERVER + "/Mine/edit_email";

    //提交用户反馈
    String USER_FEEDBACK_URL = NEW_API_SERVER + "/Mine/feedback";

    //获取分享列表
    String SHARE_LIST_URL = NEW_API_SERVER + "/Mine/share_list";

    //分享成功次数
    String SHARE_SUCCESS_COUNT_URL = NEW_API_SERVER + "/Pub/share_log";


    //酒店GPS定位服务
    String HOTEL_GPS_SERVICE_URL = NEW_API_SERVER + "/Pub/log_location";

    //获取用户信息接口
    String USERINFO_URL = NEW_API_SERVER + "/Chat/search_friend";

    //获取地图搭讪界面的用户信息
    String USER_LIST_INFO_URL = NEW_API_SERVER + "/Chat/user_list";


    //获取用户群成员信息接口
    String SEARCH_USER_GROUP_URL = NEW_API_SERVER + "/Chat/search";

    //创建群组
    String CREATE_GROUP_URL = NEW_API_SERVER + "/Chat/create_groups";

    //获取群聊列表
    String FRIEND_LIST_URL = NEW_API_SERVER + "/Chat/chat_index";

    //获取群聊详情
    String GROUP_DETAIL_URL = NEW_API_SERVER + "/Chat/groups_details";

    //获取群成员列表
    String GROUP_MEMBER_LIST_URL = NEW_API_SERVER + "/Chat/groups_user";

    //添加群成员
    String ADD_GROUP_MEMBER_URL = NEW_API_SERVER + "/Chat/add_groups_user";

    //加入群
    String ADD_GROUP_URL = NEW_API_SERVER + "/Chat/add_groups_user";

    //邀请群成员
    String ADD_GROUP_MEMBER_LIST_URL = NEW_API_SERVER + "/Chat/add_groups_users";

    //获取群基本信息
    String GROUP_INFO_URL = NEW_API_SERVER + "/Chat/group_base";

    //退出群成员
    String DELETE_GROUP_MEMBER_URL = NEW_API_SERVER + "/Chat/del_groups_user";

    //获取客服常用回复列表
    String GUIDE_QUICK_REPLY_URL = NEW_API_SERVER + "/Mine/quick_reply_list";

    //添加客服常用回复
    String CREATE_QUICK_REPLY_URL = NEW_API_SERVER + "/Mine/add_quick_reply";

    //编辑群资料
    String EDIT_GROUP_URL = NEW_API_SERVER + "/Chat/edit_groups";

    //设置客服在线状态
    String GUIDE_ONLINE_STATUS_URL = NEW_API_SERVER + "/Mine/guide_online_change";

    //删除好友
    String DELETE_FRIEND_URL = NEW_API_SERVER + "/Chat/del_friend";

    //获取系统消息列表
    String SYSTEM_MESSAGE_LIST_URL = NEW_API_SERVER + "/Chat/sys_msg_list";


    //绑定sim卡号
    String BIND_SIM_CARD_URL = NEW_API_SERVER + "/Mine/bind_sim";

    //绑定账号获取账号列表
    String ACCOUNT_MANAGER_BIND_LIST_URL = NEW_API_SERVER + "/Pub/get_bind_list";

    //App Center
    String APPCENTER_URL = "http://portal.example/apptest/my_app";

    //城市列表
    String CITY_LIST_URL = NEW_API_SERVER + "/Index/city_list";

    //删除分享动态
    String DELETE_NEARBY_DYNAMIC_URL = NEW_API_SERVER + "/mine/delete_share";

    //发布分享动态
    String PUBLISH_NEARBY_DYNAMIC_URL = "http://portal.example/apptest/sharepost?classid=238";

    //二维码扫描接口
    String QRCODE_URL = NEW_API_SERVER + "/Chat/my_qrcode";

    //切换城市
    String CHANGE_CITY_URL = NEW_API_SERVER + "/Index/change_city";

    //紧急呼叫接口
    String URGENT_CALL_URL = "http://portal.example/apptest/urgent_call";

    //新版首页
    String HOMEPAGE_NEW_URL = NEW_API_SERVER + "/Index/index_new4";

    //标签接口
    String USER_INFO_URL = NEW_API_SERVER + "/index/get_usertags";

    //新增标签接口
    String USER_ADD_TAGS_URL = NEW_API_SERVER + "/index/user_tags";

    //发现
    String MAIN_DISCOVER_URL = NEW_API_SERVER + "/Index/Discover";

    //商品优惠券列表
    String COUPON_LIST_URL = NEW_API_SERVER + "/Index/discount_list";

    //优惠券分类
    String COUPONS_SUBCLASS_URL = NEW_API_SERVER + "/index/get_coupon_class";

    //优惠券用户订单信息
    String COUPONS_ORDER_INFO = NEW_API_SERVER + "/mine/coupon_order_info";

    //我的优惠券列表
    String COUPONS_USER_LIST = NEW_API_SERVER + "/mine/my_qpons";
    //我的优惠券详情
    String COUPONS_USER_INFO = NEW_API_SERVER + "/mine/qpon_info";
    //优惠券使用验证码
    String COUPONS_CHECK_CODE = NEW_API_SERVER + "/mine/check_code";

    //商品优惠券列表新
    String COUPON_LIST_URL_NEW = NEW_API_SERVER + "/Index/discount_list_new";

    //商品优惠券详情
    String COUPONS_DETAIL_NEW = NEW_API_SERVER + "/index/discount_detail_new";
    //商品优惠券详情
    String COUPONS_DETAIL = NEW_API_SERVER + "/index/discount_detail";

    //优惠券订单列表
    String COUPONS_USER_ORDER_LIST = NEW_API_SERVER + "/mine/coupon_order_list";

    //商家分类
    String BUSINESS_PRODUCT_CLASS_LIST_URL = NEW_API_SERVER + "/index/partner_list_new";
    //商家子分类
    String BUSINESS_PRODUCT_LIST_URL = NEW_API_SERVER + "/index/get_subclass";
    //商城网页
    String COUPON_LIST_WEB_URL = "http://shop.example/hmstore?";

    //附近商家列表
    String BUSINESS_NEARBY_LIST_URL = NEW_API_SERVER + "/index/nearby_list_new";

    //商家详情
    String BUSINESS_PRODUCT_DETAIL_URL = NEW_API_SERVER + "/index/partner_detail_new";

    //搜索
    String BUSINESS_SEARCH_URL = NEW_API_SERVER + "/index/search";

    //首页banner
    String BUSINESS_BANNER_URL = NEW_API_SERVER + "/index/banner";

    //检查版本更新
    String CHECK_UPDATE_URL = NEW_API_SERVER + "/Pub/version_upgrade";

    //获取用户位置
    String USER_LOCATION_URL = NEW_API_SERVER + "/Chat/get_user_loc";

    //聊天历史记录
    String CHAT_HISTORY_URL = NEW_API_SERVER + "/Chat/guide_msg_histry";

    //获取奖金价格
    String REWARD_PRICE_URL = NEW_API_SERVER + "/Pay/reward_prize_list";

    //获取奖金数量
    String REWARD_COUNT_PRICE = NEW_API_SERVER + "/Chat/reward_check";

    //打赏订单信息
    String REWARD_ORDER_INFO_URL = NEW_API_SERVER + "/mine/reward_order_info";

    //打赏订单支付
    String REWARD_ORDER_PAY_URL = NEW_API_SERVER + "/Pay/reward_pay";

    //支付订单
    String ORDER_PAY_URL = NEW_API_SERVER + "/Pay/pay";

    //用户行程订单列表信息
    String SCHEDULE_TRIP_LIST = NEW_API_SERVER + "/mine/trip_list";
    //新版行程订单列表
    String SCHEDULE_TRIP_LIST_NEW = NEW_API_SERVER + "/mine/trip_list2";

    //行程添加订单
    String SCHEDULE_ADD = NEW_API_SERVER + "/mine/add_trip";

    //行程删除订单
    String SCHEDULE_DELETE = NEW_API_SERVER + "/mine/delete_trip";


    //行程我的行程列表
    String SCHEDULE_MY_TRIP_LIST = NEW_API_SERVER + "/mine/trip_group_list";
    //行程广场列表
    String SCHEDULE_SQUARE_LIST = NEW_API_SERVER + "/mine/trip_group_share_list";
    //行程收藏接口
    String SCHEDULE_FAV = NEW_API_SERVER + "/mine/trip_group_copy";
    //行程城市列表
    String SCHEDULE_TRIP_CITY = NEW_API_SERVER + "/mine/trip_city_list";
    //行程变更行程
    String SCHEDULE_TRIP_CHANGE = NEW_API_SERVER + "/mine/change_trip_order";


    //行程虚拟组合卖品列表
    String SCHEDULE_TRIP_GROUP_PRODUCT = NEW_API_SERVER + "/mine/trip_group_product";

    //行程虚拟组合卖品订单下单接口
    String SCHEDULE_COUPON_COMBINATION_BUY = NEW_API_SERVER + "/mine/buy_trip_product";

    //行程为订单添加虚拟组合商品
    String SCHEDULE_TRIP_ADD_COUPON = NEW_API_SERVER + "/mine/add_trip_product";
    //行程虚拟组合商品删除
    String SCHEDULE_DELETE_COUPON = NEW_API_SERVER + "/mine/delete_trip_product";
    //行程删除城市订单
    String SCHEDULE_TRIP_CITY_DELETE = NEW_API_SERVER + "/mine/delete_city_trip";

    //行程新增行程清单
    String SCHEDULE_TRIP_CREATE_TRIP_GROUP = NEW_API_SERVER + "/mine/add_trip_group";

    //行程删除行程清单
    String SCHEDULE_TRIP_DELETE_TRIP_GROUP = NEW_API_SERVER + "/mine/delete_trip_group";

    //行程编辑行程清单
    String SCHEDULE_TRIP_EDIT_TRIP_GROUP = NEW_API_SERVER + "/mine/edit_trip_group";




}
