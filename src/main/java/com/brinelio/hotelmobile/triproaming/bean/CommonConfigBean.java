/*
 * Holds an app-wide configuration record. It covers agreement, help and record strings; a default
 * steward string plus its GuideInfoBean details; service-time and out-of-service texts; a Wi-Fi
 * hotspot bean; a reporting interval; the hotel phone; and the room's HotelDevice. Every member is
 * a private field behind a plain getter and setter with no defaults, validation or copying, so any
 * value not filled in stays null. Nested objects are returned by reference, so changing a returned
 * WifiHotPotBean or HotelDevice changes this config as well.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class CommonConfigBean {

    private String user_agreement;
    private String sim_help;
    private String default_steward;
    private String help_center;
    private String chat_record;
    private String out_service_reply;
    private String sim_plan_management;
    private String privacy_agreement;
    private String sim_cover;
    /**
     * Stored apart from the default_steward string; nothing here keeps the two in agreement, so
     * code that sets one must set the other itself.
     */
    private GuideInfoBean default_steward_info;
    private String service_time;
    private String out_service_img;
    /**
     * The only primitive field, so it reads 0 until set, and a 0 cannot be told apart from never
     * having been set.
     */
    private long updateTime;
    private WifiHotPotBean wifi;
    /**
     * Kept as a String, so callers must turn it into a number themselves and cope with null or
     * non-numeric text.
     */
    private String report_interval_time;
    /**
     * Nested device record for the room; null until a config containing it is set, so callers
     * reading its id, phone or room number must check it first.
     */
    private HotelDevice deviceInfo;
    private String hotel_phone;

    public String getUser_agreement() {
        return user_agreement;
    }

    public void setUser_agreement(String user_agreement) {
        this.user_agreement = user_agreement;
    }

    public String getSim_help() {
        return sim_help;
    }

    public void setSim_help(String sim_help) {
        this.sim_help = sim_help;
    }

    public String getDefault_steward() {
        return default_steward;
    }

    public void setDefault_steward(String default_steward) {
        this.default_steward = default_steward;
    }

    public String getHelp_center() {
        return help_center;
    }

    public void setHelp_center(String help_center) {
        this.help_center = help_center;
    }

    public String getChat_record() {
        return chat_record;
    }

    public void setChat_record(String chat_record) {
        this.chat_record = chat_record;
    }

    public String getOut_service_reply() {
        return out_service_reply;
    }

    public void setOut_service_reply(String out_service_reply) {
        this.out_service_reply = out_service_reply;
    }

    public String getSim_plan_management() {
        return sim_plan_management;
    }

    public void setSim_plan_management(String sim_plan_management) {
        this.sim_plan_management = sim_plan_management;
    }

    public String getPrivacy_agreement() {
        return privacy_agreement;
    }

    public void setPrivacy_agreement(String privacy_agreement) {
        this.privacy_agreement = privacy_agreement;
    }

    public String getSim_cover() {
        return sim_cover;
    }

    public void setSim_cover(String sim_cover) {
        this.sim_cover = sim_cover;
    }

    public GuideInfoBean getDefault_steward_info() {
        return default_steward_info;
    }

    public void setDefault_steward_info(GuideInfoBean default_steward_info) {
        this.default_steward_info = default_steward_info;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getOut_service_img() {
        return out_service_img;
    }

    public void setOut_service_img(String out_service_img) {
        this.out_service_img = out_service_img;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getReport_interval_time() {
        return report_interval_time;
    }

    public void setReport_interval_time(String report_interval_time) {
        this.report_interval_time = report_interval_time;
    }

    public WifiHotPotBean getWifi() {
        return wifi;
    }

    public void setWifi(WifiHotPotBean wifi) {
        this.wifi = wifi;
    }

    public HotelDevice getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(HotelDevice deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getHotel_phone() {
        return hotel_phone;
    }

    public void setHotel_phone(String hotel_phone) {
        this.hotel_phone = hotel_phone;
    }

    //房间设备信息
    public static class HotelDevice {
        private String id;//设备ID
        private String phone_no;//设备手机号
        private String area;//区域名称
        private String room_no;//房号

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRoom_no() {
            return room_no;
        }

        public void setRoom_no(String room_no) {
            this.room_no = room_no;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPhone_no() {
            return phone_no;
        }

        public void setPhone_no(String phone_no) {
            this.phone_no = phone_no;
        }
    }
}
