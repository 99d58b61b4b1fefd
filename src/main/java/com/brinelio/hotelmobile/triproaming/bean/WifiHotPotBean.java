package com.brinelio.hotelmobile.triproaming.bean;

/**
 * The Wi-Fi hotspot the device shares: network name, password and a tip text.
 */
public class WifiHotPotBean {
    private String ssid;
    private String password;
    private String msg;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
