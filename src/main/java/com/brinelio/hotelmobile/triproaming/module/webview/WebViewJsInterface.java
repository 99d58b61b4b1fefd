/*
 * Bridges the page shown in a WebView to native screens and services: JavaScript calls the
 * annotated methods to navigate, change the title bar, share, scan, open the hotspot dialog or
 * start a payment. A payment starts in orderPayment, which hands the page's parameters to PayUtil
 * with source tag 7. The result comes back as a PayEvent on EventBus, which onPayEventListener
 * intercepts and routes to a per-type callback. Success calls window.openPaySuccess in the page;
 * failure shows a toast. onCreate must run before results can arrive, and onDestory undoes the
 * registration; the permission helper, hotspot dialog and share manager are created lazily and
 * reused.
 */
package com.brinelio.hotelmobile.triproaming.module.webview;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.macau.pay.sdk.base.PayResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.ShareBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.brinelio.hotelmobile.triproaming.commons.views.WifiHotPotDialog;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.login.LoginActivity;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.share.ShareManager;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.PayUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewJsInterface implements ShareManager.OnShareActionListener {
    private WebViewActivity mWebViewActivity;
    /**
     * Created on the first openScan call and reused for later scans.
     */
    private RxPermissions mPermissions;
    private WebView mWebView;
    /**
     * Built once by openWifiAp and kept, so later calls reuse the first call's wifi config;
     * released in onDestory.
     */
    private WifiHotPotDialog mWifiDialog;
    private ShareManager mShareManager;
    private String mMobilePayType;
    private String mOrderUrl;

    /**
     * Only stores references; EventBus registration happens in onCreate, so payment and user
     * events are missed until that is called.
     */
    public WebViewJsInterface(WebViewActivity activity, WebView webView) {
        mWebViewActivity = activity;
        this.mWebView = webView;
    }

    public void onCreate() {
        // Call once per instance, since EventBus rejects registering the same subscriber twice;
        // onDestory must balance it.
        EventBus.getDefault().register(this);
    }

    @JavascriptInterface
    public void startLoginPage() {
        Intent intent = new Intent(mWebViewActivity, LoginActivity.class);
        // Forwards the flag from the intent that opened the hosting activity, defaulting to false
        // when it is absent.
        intent.putExtra("get_newuser_gift", mWebViewActivity.getIntent().getBooleanExtra("get_newuser_gift", false));
        // The login result goes to the activity's onActivityResult under request code 8962, not to
        // this class.
        mWebViewActivity.startActivityForResult(intent, 8962);
    }

    @JavascriptInterface
    public void backToHomePage() {
        Intent intent = new Intent(mWebViewActivity, MainActivity.class);
        intent.putExtra("action", "go_homepage");
        mWebViewActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void goOrderDetailPage(int productType, String orderId) {
        PayEvent payEvent = new PayEvent();
        payEvent.mPayType = "paypal";
        // Posts a "paypal" event, which onPayEventListener deliberately lets through uncancelled,
        // so it reaches the other subscribers.
        EventBus.getDefault().post(payEvent);
        // productType 0 opens the SIM order detail and 1 the data plan detail; any other value
        // opens nothing, yet the activity still finishes.
        if (productType == 0) {
            Intent intent = new Intent(mWebViewActivity, SimCardOrderDetailActivity.class);
            intent.putExtra("id", orderId);
            mWebViewActivity.startActivity(intent);
        } else if (productType == 1) {
            Intent intent = new Intent(mWebViewActivity, DataPlanOrderDetailActivity.class);
            intent.putExtra("id", orderId);
            mWebViewActivity.startActivity(intent);
        }
        mWebViewActivity.finish();
    }

    @JavascriptInterface
    public void orderPayment(final String paymentType, final String paymentParam, final String orderUrl) {
        // Bridge calls arrive on a WebView background thread, so the payment SDKs are started from
        // the UI thread.
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOrderUrl = orderUrl;
                // An empty or unknown payment type falls through without starting anything and
                // without telling the page.
                if (!TextUtils.isEmpty(paymentType)) {
                    switch (paymentType) {
                        case "mpay_app":
                            // The 7 is the source tag; onPayEventListener acts on "mpay_app" and
                            // "alipay" results only when sourceFrom is 7.
                            PayUtil.mPay(mWebViewActivity, paymentParam, 7);
                            break;
                        case "wechat":
                        case "wechathk":
                            wxPay(paymentParam);
                            break;
                        case "alipay":
                        case "alipayhk":
                            alipay(paymentParam, paymentType, 7);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void wxPay(String paymentParam) {
        try {
            // A malformed JSON string throws from Gson and is caught below, so a bad parameter
            // only prints a stack trace and starts no payment.
            WxPayBean wxPayBean = new Gson().fromJson(paymentParam, WxPayBean.class);
            PayUtil.wxPay(mWebViewActivity, wxPayBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void alipay(String paymentParam, String paymentType, int webviewRequestCode) {
        PayUtil.aliPay(mWebViewActivity, paymentType, paymentParam, webviewRequestCode);
    }

    @JavascriptInterface
    public void setTitleBarShareEnable(final String img, final String title, final String text, final String url) {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener keeps the four strings passed now; each click goes through
                // shareWebUrl, which posts its work to the UI thread again.
                mWebViewActivity.setShareBtnVisible(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareWebUrl(img, title, text, url);
                    }
                });
            }
        });

    }

    @JavascriptInterface
    public void needBackReload() {
        if (mWebViewActivity != null) {
            mWebViewActivity.setNeedBackReload();
        }
    }

    @JavascriptInterface
    public void shareWebUrl(final String img, final String title, final String text, final String url) {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Records an analytics event with the shared url and title before the dialog
                // opens.
                MobClickUtilsOld.onEventType("A030901", url, title);
                ShareBean shareBean = new ShareBean();
                shareBean.setType("web");
                shareBean.setImg(img);
                shareBean.setTitle(title);
                shareBean.setContent(text);
                shareBean.setUrl(url);
                // The tag is always the localized web-link string, whatever the page passed.
                shareBean.setTag(mWebViewActivity.getString(R.string.str_web_link));
                showShareDialog(shareBean);
            }
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        mWebViewActivity.finish();
    }

    @JavascriptInterface
    public void hideBackButton() {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewActivity.hideBackButton();
            }
        });
    }

    @JavascriptInterface
    public void openWifiAp() {
        // The config is read on the bridge thread; if it or its wifi section is null the call does
        // nothing.
        CommonConfigBean configBean = TriproamingApplication.getInstance().getCommonConfig();
        if (configBean != null && configBean.getWifi() != null) {
            mWebViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWifiDialog == null) {
                        mWifiDialog = new WifiHotPotDialog(mWebViewActivity, configBean.getWifi()).build();
                    }
                    mWifiDialog.show();
                    // Enables the hotspot only when the dialog reports it off, so repeated calls
                    // leave a running hotspot alone.
                    if (!mWifiDialog.isWifiHotPotEnable()) {
                        mWifiDialog.setWifiHotPotEnable(true, true);
                    }
                }
            });
        }
    }

    /**
     * Priority 999 runs this before lower-priority subscribers, and POSTING mode runs it on the
     * poster's thread, which EventBus requires for cancelEventDelivery.
     */
    @Subscribe(priority = 999, threadMode = ThreadMode.POSTING)
    public void onPayEventListener(PayEvent event) {
        // Every non-"paypal" event is consumed here while the activity is set, so no
        // lower-priority subscriber sees it.
        if (mWebViewActivity != null && !"paypal".equals(event.mPayType)) {
            EventBus.getDefault().cancelEventDelivery(event);
            mWebViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //支付结果回调
                    String payType = event.mPayType;
                    if (!TextUtils.isEmpty(payType)) {
                        switch (payType) {
                            case "mpay_app":
                                // For example, an "mpay_app" event with sourceFrom 3 is still
                                // cancelled above but produces no callback here.
                                if (event.mPayResult != null && event.sourceFrom == 7) {
                                    mPayCallBack(event.mPayResult);
                                }
                                break;
                            case "alipay":
                            case "alipayhk":
                                if (event.mAliPayResult != null && event.sourceFrom == 7) {
                                    alipayCallback(event.mAliPayResult);
                                }
                                break;
                            case "wechat":
                                // Unlike the other branches, this one checks neither the source
                                // tag nor the result for null before the callback.
                                wxPayCallback(event.mWxPayResult);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void openScan() {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPermissions == null) {
                    mPermissions = new RxPermissions(mWebViewActivity);
                }
                // The request emits one boolean; if granted, the scanner opens with type 7 and
                // request code 89, and the activity handles the scan result.
                mPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(mWebViewActivity, CaptureActivity.class);
                        intent.putExtra("type", 7);
                        mWebViewActivity.startActivityForResult(intent, 89);
                    } else {
                        showToast(mWebViewActivity.getString(R.string.str_no_camera_permission));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void setWebTitle(final String title) {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewActivity.initActionBar(title);
            }
        });
    }

    @JavascriptInterface
    public void showBackButton() {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewActivity.showBackButton();
            }
        });
    }

    @JavascriptInterface
    public void getMobilePayType(String payTypes) {
        mWebViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Delivered on the main thread, so the activity can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateEvent(UserStateEvent event) {
        switch (event.type) {
            case "login_success":
                // Login state is checked again, and the token is pushed to the activity only when
                // a user is present.
                if (UserManager.getInstance().isLogin()) {
                    UserInfoBean infoBean = UserManager.getInstance().getUserInfo();
                    mWebViewActivity.refreshToken(infoBean.getToken());
                }
                break;
            case "hotel_tipping_success":
            case "get_newuser_gift":
                mWebViewActivity.finish();
                break;
            default:
                break;
        }
    }

    private void mPayCallBack(PayResult result) {
        // "9000" counts as success; otherwise memo is preferred over result as the message, and if
        // both are empty no toast is shown.
        String resultStatus = result.getResultStatus();
        String response = result.getResult();
        String memo = result.getMemo();
        if ("9000".equals(resultStatus)) {
            //支付成功
            startPaySuccessActivity();
        } else {
            //支付失败
            if (!TextUtils.isEmpty(memo)) {
                showToast(memo);
            } else if (!TextUtils.isEmpty(response)) {
                showToast(response);
            }
        }

    }

    private void alipayCallback(Map<String, String> result) {
        // Reads the same three fields as the mpay callback, from a string map, and applies the
        // same success and message rules.
        String resultStatus = result.get("resultStatus");
        String response = result.get("result");
        String memo = result.get("memo");
        if ("9000".equals(resultStatus)) {
            //支付成功
            startPaySuccessActivity();
        } else {
            //支付失败
            if (!TextUtils.isEmpty(memo)) {
                showToast(memo);
            } else if (!TextUtils.isEmpty(response)) {
                showToast(response);
            }
        }
    }

    private void startPaySuccessActivity() {
        if (mWebView != null) {
            // Calls a JavaScript function the loaded page is expected to define; after onDestory
            // mWebView is null and this does nothing.
            mWebView.loadUrl("javascript:window.openPaySuccess()");
        }
    }

    private void wxPayCallback(BaseResp resp) {
        // Only responses of type 5 are handled; errCode 0 triggers the success path, -1 a failure
        // toast, -2 a cancel toast, and other codes are ignored.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0:
                    LogUtils.log("支付成功");
                    startPaySuccessActivity();
                    break;
                case -1:
                    LogUtils.log("支付shibai");
                    showToast(mWebViewActivity.getString(R.string.str_pay_fail));
                    break;
                case -2:
                    LogUtils.log("支付取消");
                    showToast(mWebViewActivity.getString(R.string.str_pay_cancel));
                    break;
                default:
                    break;
            }
        }
    }

    private void showToast(String content) {
        if (mWebViewActivity != null) {
            mWebViewActivity.showToast(content);
        }
    }

    private void showShareDialog(ShareBean shareBean) {
        // This class is passed as the listener, so the onShare callbacks below receive every share
        // outcome from the dialog.
        if (mShareManager == null) {
            mShareManager = new ShareManager(this);
        }
        mShareManager.showShareDialog(mWebViewActivity, shareBean);
    }

    public void onDestory() {
        // Clearing the WebView first makes a late payment callback skip the JavaScript call;
        // unregistering ends EventBus delivery.
        mWebView = null;
        EventBus.getDefault().unregister(this);
        if (mWifiDialog != null) {
            mWifiDialog.onDestory();
        }
    }

    @Override
    public void onShareComplete(String platformName) {
        if (mWebViewActivity != null) {
            // Share outcomes are shown through toasts posted to the UI thread; all three callbacks
            // do nothing once the activity reference is null.
            mWebViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(mWebViewActivity.getString(R.string.str_share_success));
                }
            });
        }
    }

    @Override
    public void onShareError(String platformName, String errorMsg) {
        if (mWebViewActivity != null) {
            mWebViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The failure text joins the localized prefix, a full-width colon and the
                    // error message, e.g. "<fail text>：timeout".
                    showToast(mWebViewActivity.getString(R.string.str_share_fail) + "：" + errorMsg);
                }
            });
        }
    }

    @Override
    public void onShareCancel(String platformName) {
        if (mWebViewActivity != null) {
            mWebViewActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(mWebViewActivity.getString(R.string.str_cancel_share));
                }
            });
        }
    }
}
