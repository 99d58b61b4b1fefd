package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * Home page settings (the "config" object of the home page data). The city change screens
 * overwrite cityid and maptype in place.
 */
public class ConfigItem implements Serializable {
    public String city;      // 当前城市名
    public String cityid;
    public String maptype;   // "1" 百度地图, "2" 谷歌地图
    public String version;   // 最新版本号
    public String app_url;   // 安装包下载地址
    public String force_update; // "1" 强制更新
    public String help;      // 选购指南页面
    public String wifi_ssid; // 酒店热点名
    public String wifi_password;
}
