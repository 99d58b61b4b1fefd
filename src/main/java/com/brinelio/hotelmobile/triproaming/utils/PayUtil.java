/*
 * Starts payments through three SDKs and hands results back through EventBus rather than as return
 * values. The WeChat path builds a PayReq from a WxPayBean and sends it on a new thread; that
 * payment's outcome does not come back through this class. The MacauPaySdk and Alipay paths post a
 * PayEvent tagged with the pay type and the caller's sourceFrom, so subscribers can tell which
 * screen began the payment. wxPay must run before isWeChatInstalled, because only wxPay assigns
 * the shared mWXApi that the check reads.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.macau.pay.sdk.MacauPaySdk;
import com.macau.pay.sdk.base.PayResult;
import com.macau.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayUtil {

    /**
     * Shared by wxPay and isWeChatInstalled; each wxPay call replaces it with a client registered
     * to that bean's appId.
     */
    private static IWXAPI mWXApi;

    public static final String TYPE_PAY_WEPAY = "wechat";//微信
    public static final String TYPE_PAY_PAYPAL = "paypal";//PayPal
    public static final String TYPE_PAY_MPAY = "mpay_app";//澳门通
    public static final String TYPE_PAY_ALIPAY = "alipay";//支付宝
    public static final String TYPE_PAY_WEPAY_HK = "wechathk";//微信香港
    public static final String TYPE_PAY_ALIPAY_HK = "alipayhk";//支付宝香港

    public static final String PAY_RESULT_SUCCESS = "pay_success";//支付成功
    public static final String PAY_RESULT_FAIL = "pay_fail";//支付失败
    public static final String PAY_RESULT_FAIL_BACK= "pay_fail_back";//支付失败 返回

    public static void wxPay(Context context, WxPayBean bean) {
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(bean.appId);
        // When WeChat is missing, the check has already opened the download page, so no request is
        // sent.
        if (!isWeChatInstalled(context))
            return;
        // sendReq hands the request to the WeChat app, so the result arrives later and outside
        // this method.
        Runnable mRun = () -> {
            PayReq request = new PayReq();
            request.appId = bean.appId;
            request.partnerId = bean.partnerId;
            request.prepayId= bean.prepayId;
            request.packageValue = bean.packageValue;
            request.nonceStr= bean.nonceStr;
            request.timeStamp= bean.timeStamp;
            request.sign= bean.sign;
            mWXApi.sendReq(request);
        };
        new Thread(mRun).start();
    }

    /**
     * 检查微信是否存在，未安装时打开下载页面
     */
    public static boolean isWeChatInstalled(Context context) {

        // Reads mWXApi, so it throws if called before any wxPay call has set the field.
        if (!mWXApi.isWXAppInstalled()) {
            Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mm&fromcase=40002");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return false;
        }
        return true;
    }

    /**
     * sourceFrom is copied into each posted event so subscribers can route the result back to the
     * screen that started it.
     */
    public static void mPay(Activity activity, String orderPayed, int sourceFrom) {
        //配置支付环境类型
        MacauPaySdk.setEnvironmentType(0);
        //当前Activity,支付串,回调
        MacauPaySdk.macauPay(activity, orderPayed, new MacauPaySdkInterfaces() {

            @Override
            public void APayInterfaces(PayResult mPayResult) {
                if (mPayResult != null) {
                    PayEvent event = new PayEvent();
                    event.mPayType = TYPE_PAY_MPAY;
                    event.mPayResult = mPayResult;
                    event.sourceFrom = sourceFrom;
                    EventBus.getDefault().post(event);

                }
            }

            @Override
            public void MPayInterfaces(PayResult mPayResult) {
                if (mPayResult != null) {
                    PayEvent event = new PayEvent();
                    event.mPayType = TYPE_PAY_MPAY;
                    event.mPayResult = mPayResult;
                    event.sourceFrom = sourceFrom;
                    EventBus.getDefault().post(event);
                }
            }
        });

    }

    public static void aliPay(Activity activity, String payType, String payInfo, int sourceFrom) {
        // payV2 blocks until the payment UI finishes, so it runs off the main thread. The event is
        // posted from that worker thread, and payType lets the caller tag it as either Alipay
        // type.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(payInfo, true);
            PayEvent event = new PayEvent();
            event.mPayType = payType;
            event.mAliPayResult = result;
            event.sourceFrom = sourceFrom;
            EventBus.getDefault().post(event);
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
