package com.brinelio.hotelmobile._event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.Serializable;
import java.util.Map;

public class PayEvent implements Serializable {

    public String mPayType;
    public String mPayResultCode;
    public BaseResp mWxPayResult; //微信支付返回结果
    /**
     * Holds the raw Alipay result. mWxPayResult holds the WeChat one, and whichever the sender
     * leaves unset stays null.
     */
    public Map<String , String> mAliPayResult;

}
