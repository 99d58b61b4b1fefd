/*
 * Holds one guide-service merchant record for an order as plain fields with paired getters and
 * setters. Prices and counts are ints, tips and times are strings, and tags are a list of
 * GuidelabelInfo entries. Nothing is computed or checked, so whatever the parser or caller stores
 * is returned unchanged. Int fields left unset read as 0, which for special and service_status
 * falls on codes listed in the class notes.
 */
package com.brinelio.hotelmobile.bean;

import java.util.List;

/**
 * 提供导游服务的商家信息
 * <p>
 * //tags 搜藏人数
 * //special 比选状态：0不被选，1 大管家，2快速定位
 * //special_tips_title 比选主题
 * //special_tips   比选理由
 * //price 当前订单价格
 * //coupon 当前订单优惠价格
 * //start_tips_title 第一次进入导游持有优惠券的商家标题
 * //start_tips  第一次进入导游持有优惠券的商家说明
 * ///payed 未来需要支出的费用
 * ///start_time  下单时间
 * ///service_time_tips 临时派的单说明 -- 时间
 * //中途导游数据
 * //"time_expire": "180",  服务完成时间
 * //"service_start_tips": "导游时长180分钟，已范围二人。0人不在您所选择的商家", 服务未开始的用户提示
 * //"service_end_tips": "2人参与了本次服务，共获取3张优惠券",   积分和体验记录
 * //"service_status": "0",  服务状态  ：-1 服务被终止，0.服务进行中，1.服务已结束',
 * //服务结束客户端需在客户点击离开后再提示用户服务时间到了，请及时结束服务
 */

public class GuideServiceInfo {
    private String username;
    /**
     * Price, payed and coupon are plain ints, so a fractional amount cannot be held.
     */
    private int price;
    private String start_tips;
    private String start_tips_title;
    private int special;
    private String special_tips_title;
    private String special_tips;
    private int payed;
    private String start_time;
    private String service_time_tips;
    private int coupon;
    private int is_free;
    private int service_status;
    //优惠券描述
    private String guide_coupon;
    /**
     * Null until set; each entry pairs a count string with a list of tag strings.
     */
    private List<GuidelabelInfo> tags;
    // 服务时间秒
    private int time_expire;
    private String service_start_tips;
    private String service_end_tips;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * The setters take any value as given, with no checks.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getStart_tips_title() {
        return start_tips_title;
    }

    public void setStart_tips_title(String start_tips_title) {
        this.start_tips_title = start_tips_title;
    }

    public String getStart_tips() {
        return start_tips;
    }

    public void setStart_tips(String start_tips) {
        this.start_tips = start_tips;
    }

    public int getSpecial() {
        return special;
    }

    /**
     * Any int is stored as given; an unset record reads 0, the not-chosen code in the class notes.
     */
    public void setSpecial(int special) {
        this.special = special;
    }

    public String getSpecial_tips_title() {
        return special_tips_title;
    }

    public void setSpecial_tips_title(String special_tips_title) {
        this.special_tips_title = special_tips_title;
    }

    public String getSpecial_tips() {
        return special_tips;
    }

    public void setSpecial_tips(String special_tips) {
        this.special_tips = special_tips;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getService_time_tips() {
        return service_time_tips;
    }

    public void setService_time_tips(String service_time_tips) {
        this.service_time_tips = service_time_tips;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    /**
     * Returns the stored list reference, or null when no tags were set.
     */
    public List<GuidelabelInfo> getTags() {
        return tags;
    }

    public void setTags(List<GuidelabelInfo> tags) {
        this.tags = tags;
    }

    public int getTime_expire() {
        return time_expire;
    }

    /**
     * Held in seconds as a plain int, e.g. 180 means three minutes, or 180000 for an API that
     * takes milliseconds.
     */
    public void setTime_expire(int time_expire) {
        this.time_expire = time_expire;
    }

    public String getService_start_tips() {
        return service_start_tips;
    }

    public void setService_start_tips(String service_start_tips) {
        this.service_start_tips = service_start_tips;
    }

    public String getService_end_tips() {
        return service_end_tips;
    }

    public void setService_end_tips(String service_end_tips) {
        this.service_end_tips = service_end_tips;
    }

    public int getService_status() {
        return service_status;
    }

    /**
     * No range check: values outside -1, 0 and 1 are kept as they are, and an unset record reads
     * 0, the in-progress code.
     */
    public void setService_status(int service_status) {
        this.service_status = service_status;
    }

    /**
     * guide_coupon is descriptive text, unlike the int coupon amount.
     */
    public String getGuide_coupon() {
        return guide_coupon;
    }

    public void setGuide_coupon(String guide_coupon) {
        this.guide_coupon = guide_coupon;
    }

    public int getIs_free() {
        return is_free;
    }

    /**
     * Defaults to 0 when never set, like every int field here.
     */
    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }
}
