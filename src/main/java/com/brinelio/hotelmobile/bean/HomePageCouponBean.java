/*
 * Carries one coupon's data as strings, with string constants for its status, verification type
 * and click target. Most accessors map one-to-one to a field, but some share or rename one. fname
 * sits behind both the shname and fname accessors, price behind the price and nsaleprice ones, and
 * class_name behind class_name and sub_type. shname sits behind the business-name pair,
 * effect_time2 behind the effect-time pair, and effect_time behind the undate pair. Because codes
 * and amounts are strings, checks against the constants need equals, not ==.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券对象
 */
public class HomePageCouponBean implements Serializable {
    //优惠券页面状态 0.全部  1.未读 2.可用 20 已过期 3.已消费 4.已退款
    public static final String STATUS_COUPON_ALL = "";// 全部要清空值，反而不返回
    /**
     * Compared as text with is_read, whose field note also uses "0" for unread.
     */
    public static final String TYPE_COUPON_UN_READ = "0";// 未读
    public static final String STATUS_COUPON_USABLE = "2";// 可用
    /**
     * Expired is "20", so checks must compare whole strings: a prefix test for "2" would match it
     * as well as "2" for usable.
     */
    public static final String STATUS_COUPON_OVER_TIME = "20";// 过期
    public static final String STATUS_COUPON_FINISH = "3";// 已使用 这个3是判断传值是；  status 是判断返回值，3已消费  4退款

    //优惠券类型：1.二维码核销  2.验证码核销  3.商家直接收取费用的
    public static final String TYPE_COUPON_QRCODE = "1";
    public static final String TYPE_COUPON_CODE = "2";
    public static final String TYPE_COUPON_BUSINESS = "3";

    // 使用说明参数 30 可用
    public static final String PARAM_COUPON_REPLY = "30";

    //点击优惠券跳转的页面类型  1.本地页面 2.跳转网页
    public static final String TYPE_CLICK_TO_NATIVE = "1";
    /**
     * Compared with jump_type, which holds the same "1" and "2" codes.
     */
    public static final String TYPE_CLICK_TO_URL = "2";

    private String id; //优惠券id cid
    private String pname; //标题 name
    private String desc;//优惠价格描述 title
    private String fname;// 服务商名字 kind
    private String effect_time; // 有效期 time
    /**
     * Backs getEffect_time and setEffect_time; effect_time itself is reached only through
     * getUnDate and setUnDate.
     */
    private String effect_time2;
    private String price;//原价priceCost
    private String thumb;//图片连接地址 picpath
    private String distance;//距离
    private String class_name;//子类型  9 美食，10 旅游，11  玩乐
    private String url;//  展示优惠券的页面
    private String channel_name;//  home 主页  drinkmate 社交
    private String pid;// 优惠券商品的id product
    private String status;// 优惠券状态 0.全部  1.未读 2.可用 3.已消费 4.已退款
    private String productid;// 是否可用该页面跳转使用 1 可用
    /**
     * Reached through getBusinessName and setBusinessName, not through getShname, which reads
     * fname.
     */
    private String shname;
    private String num;//    数量，目前为1，后期配额时更改。
    private String vcode;
    private String class1id;//    客房所在酒店id      hid
    private String shremark; //    后台推荐    reply
    private String is_read; //    是否已经阅读优惠券 0 未读 1 已读
    private String notice; // 使用说明
    //已使用
    private String check_type;  //核销的类型,商家核销、额度核销等
    private String check_time;// 使用时间
    private String user_remark;//用户评价
    //待使用
    private String total;//订单实际支付金额
    private String payment_name;//支付类型
    private String buy_time;//购买时间
    private String order_no;//订单号
    private String reply_name;
    private List<CouponBusinessCallBean> contact;
    private String ctime;
    private String payment;
    /**
     * The only field left out of toString.
     */
    private String label;// 标签
    //跳转
    private String jump_type;// 是否可以点击跳转 1跳转原生页面；2跳转网页；
    private String jump_url;// 跳转的URL地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Reads fname, so it returns the same value as getFname; e.g. after setFname("A") it yields
     * "A".
     */
    public String getShname() {
        return fname;
    }

    /**
     * Writes fname, so it overwrites whatever setFname stored and leaves shname untouched.
     */
    public void setShname(String shname) {
        this.fname = shname;
    }

    /**
     * Reads shname, which no other getter returns.
     */
    public String getBusinessName() {
        return shname;
    }

    /**
     * Writes shname; setShname does not touch this field.
     */
    public void setBusinessName(String businessName) {
        this.shname = businessName;
    }

    /**
     * Reads effect_time2, not effect_time, so a value stored with setUnDate does not appear here.
     */
    public String getEffect_time() {
        return effect_time2;
    }

    /**
     * Writes effect_time2; setUnDate writes the separate effect_time.
     */
    public void setEffect_time(String effect_time) {
        this.effect_time2 = effect_time;
    }

    /**
     * Shares the price field with getPrice and setPrice, so both names always return the same
     * value.
     */
    public String getNsaleprice() {
        return price;
    }

    /**
     * Writes price, overwriting any value set through setPrice.
     */
    public void setNsaleprice(String nsaleprice) {
        this.price = nsaleprice;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }


    /**
     * Returns class_name, the same value as getClass_name.
     */
    public String getSub_type() {
        return class_name;
    }

    /**
     * Writes class_name, overwriting any value set through setClass_name.
     */
    public void setSub_type(String sub_type) {
        this.class_name = sub_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFname() {
        return fname;
    }

    /**
     * Writes the same field as setShname, so the later of the two calls wins.
     */
    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    /**
     * Returns the raw code text; compare it with equals, e.g. "3" for consumed.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getClass1id() {
        return class1id;
    }

    public void setClass1id(String class1id) {
        this.class1id = class1id;
    }

    public String getShremark() {
        return shremark;
    }

    public void setShremark(String shremark) {
        this.shremark = shremark;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCheck_type() {
        return check_type;
    }

    public void setCheck_type(String check_type) {
        this.check_type = check_type;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    /**
     * Returns the stored list, or null when unset; entries are CouponBusinessCallBean objects.
     */
    public List<CouponBusinessCallBean> getContact() {
        return contact;
    }

    public void setContact(List<CouponBusinessCallBean> contact) {
        this.contact = contact;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * Reads effect_time, the field that getEffect_time does not use.
     */
    public String getUnDate() {
        return effect_time;
    }

    /**
     * Writes effect_time, which only getUnDate and toString read.
     */
    public void setUnDate(String unDate) {
        this.effect_time = unDate;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Holds "1" or "2" per the field note; compare it with TYPE_CLICK_TO_NATIVE and
     * TYPE_CLICK_TO_URL using equals.
     */
    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /**
     * Prints every field except label, with each string in quotes, so a null shows as 'null';
     * contact uses its list's own toString.
     */
    @Override
    public String toString() {
        return "HomePageCouponBean{" +
                "id='" + id + '\'' +
                ", pname='" + pname + '\'' +
                ", desc='" + desc + '\'' +
                ", fname='" + fname + '\'' +
                ", effect_time='" + effect_time + '\'' +
                ", effect_time2='" + effect_time2 + '\'' +
                ", price='" + price + '\'' +
                ", thumb='" + thumb + '\'' +
                ", distance='" + distance + '\'' +
                ", class_name='" + class_name + '\'' +
                ", url='" + url + '\'' +
                ", channel_name='" + channel_name + '\'' +
                ", pid='" + pid + '\'' +
                ", status='" + status + '\'' +
                ", productid='" + productid + '\'' +
                ", shname='" + shname + '\'' +
                ", num='" + num + '\'' +
                ", vcode='" + vcode + '\'' +
                ", class1id='" + class1id + '\'' +
                ", shremark='" + shremark + '\'' +
                ", is_read='" + is_read + '\'' +
                ", notice='" + notice + '\'' +
                ", check_type='" + check_type + '\'' +
                ", check_time='" + check_time + '\'' +
                ", user_remark='" + user_remark + '\'' +
                ", total='" + total + '\'' +
                ", payment_name='" + payment_name + '\'' +
                ", buy_time='" + buy_time + '\'' +
                ", order_no='" + order_no + '\'' +
                ", reply_name='" + reply_name + '\'' +
                ", contact=" + contact +
                ", ctime='" + ctime + '\'' +
                ", payment='" + payment + '\'' +
                ", jump_type='" + jump_type + '\'' +
                ", jump_url='" + jump_url + '\'' +
                '}';
    }
}
