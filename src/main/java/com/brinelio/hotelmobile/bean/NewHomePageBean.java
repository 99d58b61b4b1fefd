/*
 * Groups every section of a home page response into one object, mostly lists of other beans plus a
 * few single values, each with a plain getter and setter. Nothing is copied or checked: a getter
 * hands back the very list the bean holds, so changes made by a caller show up in the bean. Any
 * section that was never set stays null.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile._bean.BannerEntity;

import java.util.List;

public class NewHomePageBean {
    /**每日消息数量*/
    private int count;
    private ConfigItem config;
    private List<BannerEntity> banner;
    /**
     * top_list and tool_list both hold ToolBean items but are stored and replaced independently.
     */
    private List<ToolBean> top_list;
    private List<ToolBean> tool_list;
    /**
     * 景点列表
     */
    private List<BusinessInfoBean> scenic;
    /**
     * 购物列表
     */
    private List<BusinessInfoBean> shopping;
    /**
     * 美食列表
     */
    private List<BusinessInfoBean> food;
    /**
     * 玩乐列表
     */
    private List<BusinessInfoBean> fun;


    private List<BrowseHistory> view_list;
    private Weather weather;
    /**
     * Unlike most sections, discounts arrive as a single DiscountListBean rather than a List.
     */
    private DiscountListBean discount_list;
    /**
     * The unread count is a String, unlike the int count field, so callers must parse it before
     * any numeric comparison.
     */
    private String unread_num;
    private HomePageChannelAdv hotel_banner;
    /**
     * Emergency calls use the same UrgentCallBean item type as the list in RequestUrgentCallBean.
     */
    private List<UrgentCallBean> emergency_call;
    /**环信客服*/
    private SimpleContactsInfoBean hx;
    /**广告*/
    private String tips;
    public ConfigItem getConfig() {
        return config;
    }

    public void setConfig(ConfigItem config) {
        this.config = config;
    }

    public List<BrowseHistory> getView_list() {
        return view_list;
    }

    public void setView_list(List<BrowseHistory> view_list) {
        this.view_list = view_list;
    }

    /**
     * The four category lists scenic, shopping, food and fun share the BusinessInfoBean type. Each
     * getter returns null when that section was never set.
     */
    public List<BusinessInfoBean> getScenic() {
        return scenic;
    }

    public List<BusinessInfoBean> getShopping() {
        return shopping;
    }

    public void setShopping(List<BusinessInfoBean> shopping) {
        this.shopping = shopping;
    }

    public void setScenic(List<BusinessInfoBean> scenic) {
        this.scenic = scenic;
    }

    public List<BusinessInfoBean> getFood() {
        return food;
    }

    public void setFood(List<BusinessInfoBean> food) {
        this.food = food;
    }

    public List<BusinessInfoBean> getFun() {
        return fun;
    }

    public void setFun(List<BusinessInfoBean> fun) {
        this.fun = fun;
    }

    public DiscountListBean getDiscount_list() {
        return discount_list;
    }

    public void setDiscount_list(DiscountListBean discount_list) {
        this.discount_list = discount_list;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public HomePageChannelAdv getHotel_banner() {
        return hotel_banner;
    }

    public void setHotel_banner(HomePageChannelAdv hotel_banner) {
        this.hotel_banner = hotel_banner;
    }

    public String getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(String unread_num) {
        this.unread_num = unread_num;
    }

    public SimpleContactsInfoBean getHx() {
        return hx;
    }

    public void setHx(SimpleContactsInfoBean hx) {
        this.hx = hx;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Returns 0 when count was never set, because it is a primitive int rather than a nullable
     * value.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UrgentCallBean> getEmergency_call() {
        return emergency_call;
    }

    public void setEmergency_call(List<UrgentCallBean> emergency_call) {
        this.emergency_call = emergency_call;
    }

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerEntity> banner) {
        this.banner = banner;
    }

    public List<ToolBean> getTop_list() {
        return top_list;
    }

    public void setTop_list(List<ToolBean> top_list) {
        this.top_list = top_list;
    }

    public List<ToolBean> getTool_list() {
        return tool_list;
    }

    public void setTool_list(List<ToolBean> tool_list) {
        this.tool_list = tool_list;
    }
}
