/*
 * Lets the user pay for a purchase whose scene comes from the launching Intent extras, either
 * "coupon" or "pay_reward", using one of three method rows. A tap records the method in mPayType
 * and posts the scene's fields to a server endpoint. The returned bean's order id and payment data
 * then go to PayUtil, or for "paypal" to a WebViewActivity. External payment results come back as
 * PayEvent objects over the default EventBus, which the activity joins in onCreate and leaves in
 * onDestroy. mPayScene, mPayType and mResultOrderId are set in that order across these steps and
 * read by later ones.
 */
package com.brinelio.hotelmobile._activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._event.PayEvent;
import com.brinelio.hotelmobile.bean.RequestPayResultBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.PayResult;
import com.brinelio.hotelmobile.utils.PayUtil;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付选择页面
 */
public class PaySelectActivity extends BaseActionBarActivity implements View.OnClickListener {

    // 支付类型
    private String mPayType;
    // 支付场景
    private String mPayScene;

    // 商品id
    private String mProductId;
    // 商品名称
    private String mProductName;
    // 商品总价
    private String mProductPrice;
    // 商品图片
    private String mProductImg;
    // 商品数量
    private String mProductCount;
    // 商品备注
    private String mRemarkDesc;
    // 商品订单id
    private String mResultOrderId;

    // 打赏时导游名称
    private String mRewardGuideName;
    // 打赏时打赏金额
    private String mRewardPrice;

    private LinearLayout mAliPay;
    private LinearLayout mWePay;
    private LinearLayout mPayPal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_select;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    /**
     * Static launcher; FLAG_ACTIVITY_NEW_TASK lets it be called from a non-Activity Context. A
     * null bundle starts the screen with no extras, so mPayScene stays null and neither scene
     * branch applies later.
     */
    public static void startPaySelectActivity(Context context, Bundle bundle) {
        Intent i = new Intent();
        i.setClass(context, PaySelectActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)
            i.putExtras(bundle);
        context.startActivity(i);
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.pay_dialog_title));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initIntentData();
        // The isRegistered check keeps this instance from being registered with the default
        // EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads only the keys that belong to the scene named by "pay_scene", so the other scene's
     * fields stay null. For "coupon", the total price is derived from "count" and the per-unit
     * "per" string.
     */
    private void initIntentData() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mPayScene = bundle.getString("pay_scene");
                if ("coupon".equals(mPayScene)) {
                    mProductId = bundle.getString("id");
                    mProductImg = bundle.getString("img");
                    mProductCount = bundle.getString("count");
                    mProductName = bundle.getString("name");
                    mRemarkDesc = bundle.getString("remark_desc");
                    setProductPrice(mProductCount, bundle.getString("per"));
                } else if ("pay_reward".equals(mPayScene)) {
                    mRewardGuideName = bundle.getString("guide_name");
                    mRewardPrice = bundle.getString("reward_price");
                }
            }
        }
    }

    /**
     * Multiplies the integer count by the unit price and formats the product with
     * StringUtil.get2Decimal. For example, count "3" and per "12.5" give 37.5, which is passed as
     * "37.5". A null or non-numeric argument makes the parse calls throw.
     */
    private void setProductPrice(String count, String per) {
        double price = Integer.parseInt(count) * Double.parseDouble(per);
        mProductPrice = StringUtil.get2Decimal(price + "");
    }

    private void initUi() {
        mAliPay = (LinearLayout) findViewById(R.id.pay_dialog_alipay);
        mWePay = (LinearLayout) findViewById(R.id.pay_dialog_wepay);
        mPayPal = (LinearLayout) findViewById(R.id.pay_dialog_paypal);
        mAliPay.setOnClickListener(this);
        mWePay.setOnClickListener(this);
        mPayPal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The matched row sets mPayType, and the request below uses that value both for the
        // "payment" parameter and for the branch taken in handleCouponPay.
        switch (view.getId()) {
            case R.id.pay_dialog_alipay:
                mPayType = "alipay";
                break;
            case R.id.pay_dialog_paypal:
                mPayType = "paypal";
                break;
            case R.id.pay_dialog_wepay:
                mPayType = "wxpay";
                break;
            default:
                break;
        }

        requestPayInfo();
    }

    private void requestPayInfo() {
        // When offline, a network-error snackbar is shown, anchored on the alipay row, and no
        // request is sent. Otherwise the endpoint is chosen by mPayScene.
        if (!NetHelper.isNetworkAvailable(context)) {
            SnackbarUtil.showNetError(context, mAliPay);
            return;
        }
        String url = null;
        if ("coupon".equals(mPayScene)) {
            url = "https://api3.service.example/Pay/pay";
        } else if ("pay_reward".equals(mPayScene)) {
            url = "https://api3.service.example/Pay/reward_pay";
        }
        HotelClient.post(url, initRequestParams(), new HttpResponseListener<RequestPayResultBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                closeProgressDialog();
                SnackbarUtil.showNetError(context, mAliPay);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestPayResultBean> response) {
                // Only the parsed data object is used here; handleCouponPay returns without any
                // message when it is null.
                RequestPayResultBean data = response.getDataObj(RequestPayResultBean.class);
                handleCouponPay(data);
            }

            @Override
            public void onFailed(int businessCode, String description) {
                // This is a business-level failure, so the server's description text is shown to
                // the user.
                SnackbarUtil.show(context, mAliPay, description);
            }
        });
    }

    /**
     * Stores the order id first so that handlePayResult can pass it to the result screen once the
     * PayEvent arrives. Both scenes come through here, and the branch follows the mPayType set in
     * onClick.
     */
    private void handleCouponPay(RequestPayResultBean data) {
        if (data == null) return;
        mResultOrderId = data.getOrder_id();
        switch (mPayType) {
            case "alipay":
                PayUtil.aliPay(this, data.getPay_url());
                break;
            case "wxpay":
                PayUtil.wxPay(this, data.getWxpay_app());
                break;
            case "paypal":
                // The "paypal" path opens the returned pay_url in WebViewActivity with type 7 and
                // finishes at once. The "paypal" case in onPayEventListener does nothing, so no
                // result is reported from this screen for it.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", data.getPay_url());
                intent.putExtra("type", 7);
                context.startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Builds the form body. "payment" comes from PayUtil.getPayTypeParams for the chosen method.
     * Coupon orders send the goods id, the quantity and a fixed used_score of "0", while reward
     * payments send the price and guide name. "remark" is added in both scenes and is null for
     * rewards, because only the coupon branch reads it.
     */
    private RequestParams initRequestParams() {
        RequestParams params = new RequestParams();
        params.put("payment", PayUtil.getPayTypeParams(mPayType));
        if ("coupon".equals(mPayScene)) {
            params.put("order_type", mPayScene);
            params.put("goods_id", mProductId);
            params.put("num", mProductCount);
            params.put("used_score", "0");
        } else if ("pay_reward".equals(mPayScene)) {
            params.put("price", mRewardPrice);
            params.put("guide_name", mRewardGuideName);
        }
        params.put("remark", mRemarkDesc);
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread, so it can start activities and call finish. It receives every
     * PayEvent posted to the default EventBus while this screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEventListener(PayEvent payEvent) {
        switch (payEvent.mPayType) {
            case "alipay":
                // 支付宝支付回调
                PayResult payResult = new PayResult(payEvent.mAliPayResult);
                payResult.getResult();
                // Only a result status equal to "9000" counts as success and any other status
                // reports failure. The screen closes in both cases.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    handlePayResult(true);
                } else {
                    handlePayResult(false);
                }
                finish();
                break;
            case "wxpay":
                // 5: 微信支付回调类型
                if (5 == payEvent.mWxPayResult.getType()) {
                    // errCode 0 reports success, while -1 and -2 report failure. Any other code
                    // reports nothing, but the screen still finishes. Events of a different type
                    // leave the screen open.
                    switch (payEvent.mWxPayResult.errCode) {
                        case 0:
                            handlePayResult(true);
                            break;
                        case -2:
                            handlePayResult(false);
                            break;
                        case -1:
                            handlePayResult(false);
                            break;
                        default:
                            break;
                    }
                    finish();
                }
                break;
            case "paypal":
                break;
        }
    }

    /**
     * Coupon purchases open the result screen with the stored order and product fields, an empty
     * string argument and the flag. Reward payments only forward the flag through
     * PayUtil.sendCallBackInfo. Any other scene does nothing.
     */
    private void handlePayResult(boolean result) {
        if ("coupon".equals(mPayScene)) {
            PayUtil.startPayResultActivity(context, mResultOrderId, mProductName, mProductCount, mProductImg, "", result);
        } else if ("pay_reward".equals(mPayScene)) {
            PayUtil.sendCallBackInfo(result);
        }
    }
}
