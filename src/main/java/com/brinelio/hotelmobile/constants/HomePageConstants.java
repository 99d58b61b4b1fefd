/*
 * Integer codes that tag each kind of home-page item, one per section such as banner, services,
 * tools, map, businesses, coupons, recent browsing and channel ads.
 */
package com.brinelio.hotelmobile.constants;

public class HomePageConstants {

    /**
     * Codes run from 6 to 106 in steps of 10 and are all distinct, so a new type needs a value not
     * already used here.
     */
    public static final int TYPE_BANNER = 6;
    public static final int TYPE_SERVICE = 16;          //服务
    public static final int TYPE_TOOL_TITLE = 26;     //常用工具标题
    public static final int TYPE_TOOL_LIST = 36;      //常用工具列表
    public static final int TYPE_NEARBY_MAP = 46;      //同城地图
    public static final int TYPE_BUSINESS_TITLE = 56;      //商家推荐标题
    public static final int TYPE_HORIZONTAL_BUSINESS_ITEM = 66;      //商家行项目
    public static final int TYPE_VERTICAL_BUSINESS_ITEM = 76;      //商家列项目
    public static final int TYPE_COUPOON_ITEM = 86;      //优惠券项目
    public static final int TYPE_RECENT_BROWSE_ITEM = 96;      //最近浏览
    public static final int TYPE_CHANNEL_ADV = 106;      //广告渠道


}
