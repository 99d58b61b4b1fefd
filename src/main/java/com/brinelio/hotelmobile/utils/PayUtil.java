package com.brinelio.hotelmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.pay.CouponOrderPayResultActivity;
import com.brinelio.hotelmobile._event.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付工具类. The payment SDKs answer through PayEvent on EventBus: Alipay here with
 * mPayType "alipay" and the raw result map, WeChat from its callback activity with mPayType
 * "wxpay". The outcome of a payment is then passed on with mPayResultCode PAY_RESULT_SUCCESS or
 * PAY_RESULT_FAIL (sendCallBackInfo), which the pages waiting for it read.
 */
public class PayUtil {

    public static final String TYPE_PAY_ALIPAY = "alipay";//支付宝
    public static final String TYPE_PAY_WXPAY = "wxpay";//微信
    /** mPayType of the event that only carries the outcome (see sendCallBackInfo) */
    public static final String TYPE_PAY_CALLBACK = "pay_callback";

    public static final String PAY_RESULT_SUCCESS = "pay_success";//支付成功
    public static final String PAY_RESULT_FAIL = "pay_fail";//支付失败

    /**
     * 支付宝支付. payV2 blocks, so it runs on a new thread; its answer is posted as a PayEvent
     * (mPayType "alipay", mAliPayResult the raw map, mPayResultCode "" as it is no outcome yet).
     */
    public static void aliPay(final Activity activity, final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                PayEvent event = new PayEvent();
                event.mPayType = TYPE_PAY_ALIPAY;
                event.mPayResultCode = "";
                event.mAliPayResult = result;
                EventBus.getDefault().post(event);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 微信支付. Without WeChat installed a toast says so and no request is sent; the page stays
     * so that another way to pay can be chosen. WeChat answers through its callback activity.
     */
    public static void wxPay(Context context, WxPayBean bean) {
        if (bean == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId);
        api.registerApp(bean.appId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.str_without_install_wechat, Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * 支付方式参数: the page's pay type ("alipay", "wxpay", "paypal") as the server names it
     */
    public static String getPayTypeParams(String payType) {
        if (TYPE_PAY_WXPAY.equals(payType)) {
            return "wechat";
        }
        return payType;
    }

    /**
     * 打开支付结果页, after passing the outcome on (sendCallBackInfo), so that the order page
     * that started the payment closes on success.
     *
     * @param errorInfo shown on the result page when the payment failed
     */
    public static void startPayResultActivity(Context context, String id, String name, String count,
                                              String img, String errorInfo, boolean result) {
        sendCallBackInfo(result);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("count", count);
        bundle.putString("img", img);
        bundle.putString("pay_error_info", errorInfo);
        bundle.putBoolean("pay_result", result);
        CouponOrderPayResultActivity.Companion.startCouponOrderPayResultActivity(context, bundle);
    }

    /**
     * 支付结果回调: posts a PayEvent with mPayResultCode PAY_RESULT_SUCCESS or PAY_RESULT_FAIL
     */
    public static void sendCallBackInfo(boolean result) {
        PayEvent event = new PayEvent();
        event.mPayType = TYPE_PAY_CALLBACK;
        event.mPayResultCode = result ? PAY_RESULT_SUCCESS : PAY_RESULT_FAIL;
        EventBus.getDefault().post(event);
    }
}
