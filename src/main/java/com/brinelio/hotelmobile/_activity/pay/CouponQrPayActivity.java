/*
 * Shows a payment QR code for a coupon purchase or a reward payment, then polls the server until
 * that order is reported paid. onCreate reads the launching intent's extras and fills the name,
 * price, QR image and payment-method description. onResume starts a Timer that posts message 1003
 * to mHandler every 2000 ms, and the listener picks the coupon or reward status request according
 * to the pay_scene extra. A matching status stops the timer and finishes the activity, after
 * opening the result screen for coupons or sending a callback for rewards; onPause cancels the
 * timer. A separate dialog shows the hotspot SSID and password taken from a shared config item.
 */
package com.brinelio.hotelmobile._activity.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._fragment.main.NewHomePageFragment;
import com.brinelio.hotelmobile._utils.QRCodeUtil;
import com.brinelio.hotelmobile.bean.ConfigItem;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.triproaming.utils.HandlerUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.PayUtil;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.triproaming.utils.WifiManageUtils;
import com.brinelio.hotelmobile.view.SwitchButton;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

public class CouponQrPayActivity extends BaseActionBarActivity implements View.OnClickListener,
                                                                 SwitchButton.OnCheckedChangeListener{
        private TextView mOrderNameTv;
        private TextView mOrderPriceTv;
        private ImageView mOrderQrCode;
        private TextView mOrderPayDescTv;
        private ImageView mOrderPayLogoIv;
        private TextView mWifiBtn;
        /**
         * Selects the description text and logo in initDescView; it has no effect on polling.
         */
        private String mPayType;
        /**
         * Selects which status endpoint each timer tick calls; a null or unrecognised value makes
         * every tick do nothing while the timer keeps running.
         */
        private String mPayScene;

        /**
         * Built once, on the first tap of the wifi button, then reused for every later show.
         */
        private Dialog mHotPotDialog;
        private ImageView mHotpotDialogStateIv;
        private SwitchButton mHotpotDialogSwitchBtn;

        /**
         * All product values come from intent extras as strings; mProductId is the "id" posted by
         * both status requests.
         */
        private String mProductId;
        private String mProductName;
        private String mProductCount;
        private String mProductPrice;
        private String mProductImg;
        private String mPayUrl;

        /**
         * Both values are milliseconds passed to Timer.schedule: the first poll runs 300 ms after
         * startTimer, then one poll every 2000 ms.
         */
        private int mDelay = 300;
        private int mPeriod = 2000;
        /**
         * Both are set back to null by stopTimer, so each onResume builds a new Timer and
         * TimerTask.
         */
        private Timer mTimer = null;
        private TimerTask mTimerTask = null;

        /**
         * Timer callbacks run on the Timer's own thread; posting message 1003 through mHandler
         * moves the status request into this listener instead.
         */
        private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                                // periodic poll of the order's payment state
                                case 1003:
                                        if ("coupon".equals(mPayScene)) {
                                                requestCouponInfo();
                                        } else if ("pay_reward".equals(mPayScene)) {
                                                requestRewardInfo();
                                        }
                                        break;
                        }
                }
        };

        private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. With a null bundle
         * there are no extras, so initIntentData returns early and the views keep their layout
         * contents.
         */
        public static void startCouponQrPayActivity(Context context, Bundle bundle) {
                Intent intent = new Intent();
                intent.setClass(context, CouponQrPayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(bundle != null){
                        intent.putExtras(bundle);
                }
                context.startActivity(intent);
        }

        @Override
        protected int getLayoutId() {
                return R.layout.activity_coupon_qr_pay;
        }

        @Override
        protected void initView() {
                super.initView();
                setActionbarLeftDrawable(R.drawable.back);
                setActionbarTitle(R.string.order_pay_qrcode_title);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // initUi has to run first because setData writes into the views that initUi looks
                // up.
                initUi();
                initIntentData();
        }


        private void initUi() {
                mOrderNameTv = (TextView) findViewById(R.id.order_name);
                mOrderPriceTv = (TextView) findViewById(R.id.order_price);
                mOrderQrCode = (ImageView) findViewById(R.id.order_qrcode);
                mOrderPayDescTv = (TextView) findViewById(R.id.order_pay_desc);
                mOrderPayLogoIv = (ImageView) findViewById(R.id.order_pay_logo);
                mWifiBtn = (TextView) findViewById(R.id.order_wifi);
                mWifiBtn.setOnClickListener(this);
        }

        private void initIntentData() {
                Intent mIntent = getIntent();
                // If the intent or its extras are missing, every product field stays null and
                // polling never sends a request.
                if (mIntent == null) {
                        return;
                }
                Bundle bundle = mIntent.getExtras();
                if (bundle == null) {
                        return;
                }
                mPayScene = bundle.getString("pay_scene");
                mProductId = bundle.getString("id");
                mProductName = bundle.getString("name");
                mProductCount = bundle.getString("count");
                // The price is read from the "per" extra and shown exactly as given, with no
                // formatting.
                mProductPrice = bundle.getString("per");
                mProductImg = bundle.getString("img");
                mPayType = bundle.getString("paytype");
                mPayUrl = bundle.getString("payurl");
                setData();
        }

        private void setData() {
                mOrderNameTv.setText(mProductName);
                mOrderPriceTv.setText(mProductPrice);
                initQrCodeView();
                initDescView();
        }

        private void initQrCodeView() {
                Bitmap mBitmap = null;
                if (!StringUtil.isEmpty(mPayUrl)) {
                        // The QR side is 200 dp converted to pixels, with the login logo drawn
                        // into it.
                        mBitmap = QRCodeUtil.createQRImage(mPayUrl, DisplayUtil.dip2px(context, 200), BitmapFactory
                                .decodeResource(getResources(), R.drawable.login_bg_logo));
                } else {
                        // With no pay URL the fixed text "000" is encoded, so a code is still
                        // drawn.
                        mBitmap = QRCodeUtil.createQRImage("000", DisplayUtil.dip2px(context, 200), BitmapFactory
                                .decodeResource(getResources(), R.drawable.login_bg_logo));
                }

                // If QR generation returns null, the image view keeps whatever it already showed.
                if (mBitmap != null) {
                        mOrderQrCode.setImageBitmap(mBitmap);
                }
        }


        private void initDescView() {
                // A null type is mapped to "" because switching on a null String throws
                // NullPointerException. Any type not listed below leaves the description and logo
                // at their layout defaults.
                switch (mPayType == null ? "" : mPayType) {
                        case "alipay": //支付宝
                                mOrderPayDescTv.setText(getString(R.string.order_pay_qrcode_paydesc_ali));
                                mOrderPayLogoIv.setImageResource(R.drawable.alipay_qr_ic);
                                break;

                        case "wxpay":   //微信
                                mOrderPayDescTv.setText(getString(R.string.order_pay_qrcode_paydesc_wx));
                                mOrderPayLogoIv.setImageResource(R.drawable.wx_qr_ic);
                                break;

                        case "paypal":   //PayPal
                                mOrderPayDescTv.setText(getString(R.string.order_pay_qrcode_paydesc_paypal));
                                mOrderPayLogoIv.setImageResource(R.drawable.paypal_qr_ic);
                                break;
                }
        }


        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        case R.id.order_wifi:
                                showHotPotDialog();
                                break;
                }
        }


        /**
         * Required by the interface and registered on the dialog's switch in bindHotPotDialogData,
         * but switch changes trigger no action here.
         */
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopTimer in onPause, so polling runs only between resume and pause.
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity window goes away avoids a
        // leaked-window error.
        if (mHotPotDialog != null && mHotPotDialog.isShowing()) {
            mHotPotDialog.dismiss();
        }
        super.onDestroy();
    }


    private void startTimer(){
            if(mTimer == null){
                    mTimer = new Timer();
            }

            if(mTimerTask == null){
                    mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                    sendMessage(1003);
                            }
                    };
            }

            if(mTimer != null && mTimerTask != null){
                    // Fixed-delay schedule: each run is timed from the end of the previous one,
                    // not from a fixed clock.
                    mTimer.schedule(mTimerTask, mDelay, mPeriod);
            }
    }


    /**
     * Timer.cancel drops its pending runs. Nulling both fields lets the next startTimer create new
     * objects, since a cancelled Timer cannot take new tasks. Messages already posted to mHandler
     * are still delivered.
     */
    private void stopTimer(){
            if(mTimer != null){
                    mTimer.cancel();
                    mTimer = null;
            }

            if(mTimerTask != null){
                    mTimerTask.cancel();
                    mTimerTask = null;
            }
    }


    /**
     * Called from the Timer thread. Each call queues one empty message with the given what code.
     */
    public void sendMessage(int what){
            if(mHandler != null){
                    mHandler.sendEmptyMessage(what);
            }
    }


        //请求优惠券的支付状态
        private void requestCouponInfo() {
                RequestParams params = new RequestParams();
                params.put("id", mProductId);
                // Only status "2" ends polling here. A null bean, any other status, or either
                // failure callback leaves the timer to try again on the next tick.
                HotelClient.post("https://api3.service.example/mine/coupon_order_info", params, new HttpResponseListener<HomePageCouponBean>() {
                        @Override
                        public void onSuccess(int code, BaseResponseBean<HomePageCouponBean> baseResponseBean) {
                                HomePageCouponBean mBean = baseResponseBean.getDataObj(HomePageCouponBean.class);
                                if(mBean != null && "2".equals(mBean.getStatus())){
                                        // Stopping the timer before finish keeps later ticks from
                                        // posting more requests for an order that is already paid.
                                        stopTimer();
                                        PayUtil.startPayResultActivity(CouponQrPayActivity.this, mProductId,
                                                mProductName, mProductCount, mProductImg, "", true);
                                        finish();
                                }
                        }

                        @Override
                        public void onFailed(int errCode, String Msg) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                });
        }



        //请求打赏的支付状态
        private void requestRewardInfo() {
                RequestParams params = new RequestParams();
                params.put("id", mProductId);
                // Same flow as requestCouponInfo, except that status "10" counts as paid and the
                // result goes to PayUtil.sendCallBackInfo instead of a result screen.
                HotelClient.post("https://api3.service.example/mine/reward_order_info", params, new HttpResponseListener<HomePageCouponBean>() {
                        @Override
                        public void onSuccess(int code, BaseResponseBean<HomePageCouponBean> baseResponseBean) {
                                HomePageCouponBean mBean = baseResponseBean.getDataObj(HomePageCouponBean.class);
                                if(mBean != null && "10".equals(mBean.getStatus())){
                                        stopTimer();
                                        PayUtil.sendCallBackInfo(true);
                                        finish();
                                }
                        }

                        @Override
                        public void onFailed(int errCode, String Msg) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                });
        }




        private void showHotPotDialog() {
                // Reads the static config held by NewHomePageFragment. If it is null or its SSID
                // is empty, only a snackbar anchored on the name view is shown.
                ConfigItem configItem = NewHomePageFragment.configItem;
                if (configItem != null && !TextUtils.isEmpty(configItem.wifi_ssid)) {
                        if (mHotPotDialog == null) {
                                View v = LayoutInflater.from(this).inflate(R.layout.dialog_hotpot, null);
                                // The dialog cannot be cancelled, so the OK button wired in
                                // bindHotPotDialogData is its only way to close. Its width is 82%
                                // of Constants.screenWidth, e.g. 1080 px gives 885 px.
                                mHotPotDialog = new Dialog(this, R.style.dialog);
                                mHotPotDialog.setCancelable(false);
                                mHotPotDialog.setContentView(v);
                                Window window = mHotPotDialog.getWindow();

                                WindowManager.LayoutParams wl = window.getAttributes();
                                wl.width = (int) (Constants.screenWidth * 0.82F);
                                window.setAttributes(wl);
                        }

                        mHotPotDialog.show();
                        // Binding runs on every show, so the state icon, texts and switch reflect
                        // the hotspot state at the moment of the tap.
                        WifiManageUtils.WIFI_AP_STATE stat = bindHotPotDialogData(configItem);
                        // When the hotspot is not enabled, the switch is checked through the
                        // normal setter. When it is enabled, the switch is enabled and checked
                        // through setCheckedNoEvent.
                        if (stat != WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED) {
                                mHotpotDialogSwitchBtn.setChecked(true);
                        } else {
                                mHotpotDialogSwitchBtn.setEnabled(true);
                                mHotpotDialogSwitchBtn.setCheckedNoEvent(true);
                        }
                } else {
                        SnackbarUtil.show(this, mOrderNameTv, getString(R.string.str_wifi_info_error));
                }
        }



        private WifiManageUtils.WIFI_AP_STATE bindHotPotDialogData(ConfigItem configItem) {
                // A new WifiManageUtils is built on each call with empty strings, only to read the
                // current access-point state from the application context.
                WifiManageUtils manageUtils = new WifiManageUtils(this.getApplicationContext(), "", "");
                WifiManageUtils.WIFI_AP_STATE stat = manageUtils.getWifiApState();
                boolean isOpen = stat == WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
                mHotpotDialogStateIv = (ImageView) mHotPotDialog.findViewById(R.id.hotpot_state_iv);
                mHotpotDialogStateIv.setImageResource(isOpen ? R.drawable.pop_wifi_open : R.drawable.pop_wifi_close);
                ((TextView) mHotPotDialog.findViewById(R.id.hotpot_name_tv)).setText(configItem.wifi_ssid);
                ((TextView) mHotPotDialog.findViewById(R.id.hotpot_pwd_tv)).setText(configItem.wifi_password);
                mHotpotDialogSwitchBtn = (SwitchButton) mHotPotDialog.findViewById(R.id.hotpot_state_switchbtn);
                mHotpotDialogSwitchBtn.setOnCheckedChangeListener(this);
                // The switch first shows the real state without an event; showHotPotDialog then
                // adjusts it after this returns.
                mHotpotDialogSwitchBtn.setCheckedNoEvent(isOpen);
                // The OK listener is set again on every bind, replacing the earlier one; it only
                // dismisses the reused dialog.
                mHotPotDialog.findViewById(R.id.hotpot_ok_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mHotPotDialog.dismiss();
                        }
                });
                return stat;
        }
}
