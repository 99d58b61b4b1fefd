/*
 * Carries the outcome of a payment: one result field per payment SDK, a result code and pay type
 * as Strings, and the source, recipient and order id.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.macau.pay.sdk.base.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.Serializable;
import java.util.Map;

public class PayEvent implements Serializable {
    //支付来源：支付
    public static final int SOURCE_PAY = 7;
    //支付来源：打赏
    public static final int SOURCE_TIPPING = 77;
    public PayResult mPayResult;
    public BaseResp mWxPayResult;
    public Map<String, String> mAliPayResult;
    public String mPayResultCode;
    public String mPayType;
    /**
     * Compared against SOURCE_PAY or SOURCE_TIPPING.
     */
    public int sourceFrom;
    public String payToUser;
    public String orderPayId;
}
