/*
 * Holds a device and user record that is filled from JSON through Gson and can be printed with
 * toString. getItem turns the JSONObject back into text and lets Gson fill the public fields whose
 * names match the JSON keys; unmatched keys are ignored, and missing keys leave fields null or 0.
 */
package com.brinelio.hotelmobile.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class DeviceInfoBean implements Serializable {
    public String id;
    public String cityid;
    public String citycode;
    public String devicetoken;
    public String lastlocation_x;
    public String lastlocation_y;
    public String phonenumber;
    public String lastonline;
    public String nickname;
    public String version;
    public String gid;
    public String pushtoken;
    public String hotelmobile;
    public String call_text;
    public String sim;  // 默认sim
    /**
     * A primitive long, so it reads 0 when the JSON has no time key.
     */
    public long time; // 请求时间

    public String citycode2; // 中国境外国家code
    public String zone2; // 中国境外电话区号
    public String phonenumber2; // 中国境外电话号码

    public String zone; // 手机号区号
    public static DeviceInfoBean getItem(JSONObject jsonObject) {
        // A new Gson with default settings is made on each call, so JSON keys must match field
        // names exactly.
        Gson gson = new Gson();
        DeviceInfoBean item = gson.fromJson(jsonObject.toString(),DeviceInfoBean.class);
        return item;
    }

    @Override
    public String toString() {
        // Prints the fields from id through time only; citycode2, zone2, phonenumber2 and zone are
        // left out, and time is quoted like the strings.
        return "DeviceInfoBean{" +
                "id='" + id + '\'' +
                ", cityid='" + cityid + '\'' +
                ", citycode='" + citycode + '\'' +
                ", devicetoken='" + devicetoken + '\'' +
                ", lastlocation_x='" + lastlocation_x + '\'' +
                ", lastlocation_y='" + lastlocation_y + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", lastonline='" + lastonline + '\'' +
                ", nickname='" + nickname + '\'' +
                ", version='" + version + '\'' +
                ", gid='" + gid + '\'' +
                ", pushtoken='" + pushtoken + '\'' +
                ", hotelmobile='" + hotelmobile + '\'' +
                ", call_text='" + call_text + '\'' +
                ", sim='" + sim + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
