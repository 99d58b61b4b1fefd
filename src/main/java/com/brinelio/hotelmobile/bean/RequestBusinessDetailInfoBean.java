/*
 * Describes one business with the fields of a detail response, plus a static helper that turns a
 * category code into a display name. Most fields have plain getter and setter pairs, but several
 * accessors are named differently from the field they touch: both the name_cn and the name_en
 * pairs map to title, the address_cn pair maps to address, and the img pair maps to banner. The
 * four TYPE_BUSINESS constants are the only codes that getBusinessTypeByClassId recognises.
 */
package com.brinelio.hotelmobile.bean;

import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class RequestBusinessDetailInfoBean implements Serializable {
    private String id;//id
    private String title;//名字
    private String address;//地址
    private String classid;//数据id
    private String class_name;//数据id对应的名字
    private String tel;//电话
    private String areaids;//城市id
    /**
     * These codes are matched by exact string comparison in getBusinessTypeByClassId, so a code
     * with surrounding spaces or another form will not match.
     */
    public static final String TYPE_BUSINESS_FOOD = "201";//美食
    public static final String TYPE_BUSINESS_VIEW = "205";//景点
    public static final String TYPE_BUSINESS_SHOPPING = "203";//购物
    public static final String TYPE_BUSINESS_PLAY = "204";//玩乐
    private String sub_type;
    private String hours;//营业时间
    private String price_info;//花费

    private String score;//评分
    /**
     * An int rather than a String, so it reads 0 when never set.
     */
    private int is_like;//是否喜欢

    private String buy_link;//购买链接
    private String share_link;//分享链接
    private List<String> banner;//图片链接

    /**
     * Coupons come as a list of HomePageCouponBean, while nearby businesses come as a single
     * RequestNearbyBusinessInfo object.
     */
    private List<HomePageCouponBean> discount_list;
    private RequestNearbyBusinessInfo nearby_list;
    private String h5_detail;

    /**
     *百度坐标系
     */
    private String bmap_lng;
    private String bmap_lat;

    /**
     * 谷歌坐标系
     */
    private String gmap_lng;
    private String gmap_lat;

    private String location_x;
    private String location_y;


    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Both name accessor pairs share the title field. A later setName_en overwrites a value given
     * to setName_cn, and either getter returns whichever value was set last.
     */
    public String getName_cn() {
        return title;
    }

    public void setName_cn(String title) {
        this.title = title;
    }

    public String getName_en() {
        return title;
    }

    public void setName_en(String title) {
        this.title = title;
    }

    /**
     * Reads and writes the single address field; no other field holds another language.
     */
    public String getAddress_cn() {
        return address;
    }

    public void setAddress_cn(String address) {
        this.address = address;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAreaids() {
        return areaids;
    }

    public void setAreaids(String areaids) {
        this.areaids = areaids;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getPrice_info() {
        return price_info;
    }

    public void setPrice_info(String price_info) {
        this.price_info = price_info;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getBuy_link() {
        return buy_link;
    }

    public void setBuy_link(String buy_link) {
        this.buy_link = buy_link;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    /**
     * Exposes the banner list of image links under the name img; setImg replaces that list.
     */
    public List<String> getImg() {
        return banner;
    }

    public void setImg(List<String> banner) {
        this.banner = banner;
    }

    public List<HomePageCouponBean> getDiscount_list() {
        return discount_list;
    }

    public void setDiscount_list(List<HomePageCouponBean> discount_list) {
        this.discount_list = discount_list;
    }

    public RequestNearbyBusinessInfo getNearby_list() {
        return nearby_list;
    }

    public void setNearby_list(RequestNearbyBusinessInfo nearby_list) {
        this.nearby_list = nearby_list;
    }

    public String getH5_detail() {
        return h5_detail;
    }

    public void setH5_detail(String h5_detail) {
        this.h5_detail = h5_detail;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The bmap and gmap pairs are two separate coordinate sets. None of these accessors converts
     * between them, so each pair holds exactly what was set.
     */
    public String getBmap_lng() {
        return bmap_lng;
    }

    public void setBmap_lng(String bmap_lng) {
        this.bmap_lng = bmap_lng;
    }

    public String getBmap_lat() {
        return bmap_lat;
    }

    public void setBmap_lat(String bmap_lat) {
        this.bmap_lat = bmap_lat;
    }

    public String getGmap_lng() {
        return gmap_lng;
    }

    public void setGmap_lng(String gmap_lng) {
        this.gmap_lng = gmap_lng;
    }

    public String getGmap_lat() {
        return gmap_lat;
    }

    public void setGmap_lat(String gmap_lat) {
        this.gmap_lat = gmap_lat;
    }

    /**
     * 根据子类型 获取大分类的名字
     */
    public static String getBusinessTypeByClassId(String classId){
        // When StringUtil.isEmpty reports the code as empty, the method returns an empty string. A
        // non-empty code that matches no constant falls through the switch and returns null, so
        // callers must handle both results.
        if (StringUtil.isEmpty(classId)) {
            return "";
        }
        String result = null;
        // For example, "203" matches TYPE_BUSINESS_SHOPPING and yields 购物, while "202" matches no
        // case and leaves result null.
        switch (classId){
            case RequestBusinessDetailInfoBean.TYPE_BUSINESS_FOOD:
                result = "美食";
                break;
            case RequestBusinessDetailInfoBean.TYPE_BUSINESS_PLAY:
                result = "玩乐";
                break;
            case RequestBusinessDetailInfoBean.TYPE_BUSINESS_SHOPPING:
                result = "购物";
                break;
            case RequestBusinessDetailInfoBean.TYPE_BUSINESS_VIEW:
                result = "景点";
                break;
        }

        return result;
    }

}
