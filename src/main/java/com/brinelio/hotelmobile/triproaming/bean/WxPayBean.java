package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat app pay request; the JSON keys are those of WeChat's app payment parameters.
 */
public class WxPayBean {
    @SerializedName("appid")
    public String appId;
    @SerializedName("partnerid")
    public String partnerId;
    @SerializedName("prepayid")
    public String prepayId;
    @SerializedName("package")
    public String packageValue;
    @SerializedName("noncestr")
    public String nonceStr;
    @SerializedName("timestamp")
    public String timeStamp;
    public String sign;
}
