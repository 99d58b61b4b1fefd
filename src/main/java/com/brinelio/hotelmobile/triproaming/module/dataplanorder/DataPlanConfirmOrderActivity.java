/*
 * Shows the order confirmation screen for buying one data plan for one SIM card, and carries that
 * purchase through to payment. initView reads the SIM number and plan from the launching intent
 * and fills the views. initData then asks the server for coupons that match the plan price.
 * Picking a coupon stores it and asks checkOrder to re-price the order. Submitting creates the
 * order; when payment is due, the server's payment methods appear in a bottom sheet, and the
 * chosen method leads to submitOrderPayment and a call into a payment SDK. Payment results come
 * back as EventBus PayEvents and close the screen after opening either the pay status screen or
 * the order detail screen, both keyed by mOrderNum.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplanorder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.couponbottomdialog.CouponListBottomDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.paybottomsheetdialog.PaymentBottomSheetDialog;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.model.OrderModel;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.pay.PayStatusActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.PayUtil;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataPlanConfirmOrderActivity extends BaseActivity implements View.OnClickListener, CouponListBottomDialog.OnCouponListener, PaymentBottomSheetDialog.OnBottomGroupListener {
    /**
     * SIM card number from the "simcard_number" extra; sent as sim_number when the order is
     * checked and when it is created.
     */
    private String mSimCardNum;
    /**
     * Plan chosen on the previous screen, read from the "data" extra; initView dereferences it at
     * once, so the extra must be present.
     */
    private CountryDataPlanBean.DataPlanBean mDataPlan;
    private TextView mCouponTv;
    private TextView mPriceTv;
    private TextView mExpireTv;
    private LinearLayout mCouponLinear;
    private CouponListBottomDialog mCouponDialog;
    private PaymentBottomSheetDialog mPaymentDialog;
    /**
     * Latest coupon response, or null when the server returned none; it drives bindCouponData and
     * the list shown in the coupon dialog.
     */
    private CouponListBean mCouponData;
    /**
     * Currency prefix put in front of coupon discounts. It is first taken from the price's leading
     * character, then replaced by the currency that checkOrder returns.
     */
    private String mCurrency;
    /**
     * Coupon picked in the dialog, or null when none is picked; its code is sent with both
     * checkOrder and createDataPlanOrder.
     */
    private CouponListBean.CouponBean mSelectedCoupon;
    /**
     * Order number, set once an order exists: by getPaymentListData when a payment list arrives,
     * or straight away when the order needs no payment. It is sent as order_no when paying and
     * passed as "id" to every screen opened afterwards.
     */
    private String mOrderNum;

    @Override
    protected void initView() {
        mSimCardNum = getIntent().getStringExtra("simcard_number");
        mDataPlan = (CountryDataPlanBean.DataPlanBean) getIntent().getSerializableExtra("data");
        initActionBar(getString(R.string.str_confirm_order));

        TextView cardNumTv = findViewById(R.id.dporder_simcard_tv);
        ImageView flagIv = findViewById(R.id.dporder_flag_iv);
        TextView areaNameTv = findViewById(R.id.dporder_area_tv);
        TextView dataPlanTv = findViewById(R.id.dporder_dataplan_tv);
        mCouponLinear = findViewById(R.id.dporder_coupon_linear);
        mCouponTv = findViewById(R.id.dporder_coupon_tv);
        mPriceTv = findViewById(R.id.dporder_price_tv);
        mExpireTv = findViewById(R.id.dporder_expire_tv);
        View submitBtn = findViewById(R.id.dporder_submit_btn);

        submitBtn.setOnClickListener(this);
        cardNumTv.setText(mSimCardNum);
        ImageLoaderUtils.loadImage(DataPlanConfirmOrderActivity.this, mDataPlan.getIcon(), flagIv);
        areaNameTv.setText(mDataPlan.getDisctrictName());
        dataPlanTv.setText(mDataPlan.getDays() + mDataPlan.getDaysText() + mDataPlan.getSpecName());
        // The first character becomes the currency prefix unless RegexUtils judges it numeric, in
        // which case the prefix is empty; for example "$30" gives "$" when "$" is not judged
        // numeric.
        String priceSymbol = mDataPlan.getPrice().substring(0, 1);
        mCurrency = RegexUtils.isNumeric(priceSymbol) ? "" : priceSymbol;
        mPriceTv.setText(mDataPlan.getPrice());

        // 注册eventBus
        EventBus.getDefault().register(this);

        LogUtils.log("district id ---------  " + mDataPlan.getDistrictId() + "    plan id ---   " + mDataPlan.getPlanId());
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_dataplan_order;
    }

    @Override
    protected void initData() {
        // Coupons are looked up with only the numeric part of the price text, as pulled out by
        // RegexUtils.getNumber.
        getOrderCouponData(RegexUtils.getNumber(mDataPlan.getPrice()));
    }

    /**
     * Fetches the payment methods for an order that was just created. The order number is kept,
     * and the sheet shown, only when the response carries a payment list; otherwise mOrderNum
     * keeps its previous value and no sheet appears.
     */
    private void getPaymentListData(String orderNum) {
        OrderModel.getPaymentList(DataPlanConfirmOrderActivity.this, orderNum, "1", new MyObserver<PaymentListResultBean>(DataPlanConfirmOrderActivity.this, false) {
            @Override
            public void onSuccess(int code, String msg, PaymentListResultBean data) {
                if (data != null && data.getPayment() != null) {
                    mOrderNum = orderNum;
                    showPaymentDialog(data);
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(int code, String msg, PaymentListResultBean data) {
                showToast(msg);
            }
        });
    }

    private void showPaymentDialog(PaymentListResultBean data) {
        // The sheet is built once and reused, so a second order from this screen only refreshes
        // its title and list.
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentBottomSheetDialog(DataPlanConfirmOrderActivity.this).builder();
            mPaymentDialog.setOnBottomGroupListener(this);
            mPaymentDialog.setCancelable(false);
        }
        PaymentListResultBean.PaymentOrderInfoBean orderInfo = data.getOrder();
        // The title is the server's currency plus the pay amount, for example "$" and "25.00" give
        // "$25.00". It falls back to the price text on screen, which checkOrder may already have
        // updated.
        if (orderInfo != null) {
            mPaymentDialog.setTitle(orderInfo.getCurrency() + orderInfo.getPayAmount());
        } else {
            mPaymentDialog.setTitle(mPriceTv.getText().toString());
        }
        mPaymentDialog.changeDataSource(data.getPayment());
        mPaymentDialog.show();
    }

    /**
     * Requests coupons that fit this plan, sending the numeric price together with the plan id and
     * the district id.
     */
    private void getOrderCouponData(String price) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("price", price);
        map.put("plan_id", mDataPlan.getPlanId());
        map.put("district_id", String.valueOf(mDataPlan.getDistrictId()));

        OrderModel.getOrderCoupon(DataPlanConfirmOrderActivity.this, map, new MyObserver<CouponListBean>(DataPlanConfirmOrderActivity.this, false) {
            @Override
            public void onSuccess(int code, String msg, CouponListBean data) {
                // A null data leaves the expiry text unset. Errors and failures below are ignored, so the
                // coupon row keeps its layout default.
                if (data != null) {
                    mExpireTv.setText(getString(R.string.str_latest_use_time, data.getLastUseDate()));
                }
                // Stored even when null; bindCouponData then shows the no-coupon state.
                mCouponData = data;
                bindCouponData();
            }

            @Override
            public void onError(Throwable e, String errorMsg) {

            }

            @Override
            public void onFail(int code, String msg, CouponListBean data) {

            }
        });
    }

    /**
     * Puts the coupon row in one of three states. With no coupons at all, the text is gray and the
     * row is not clickable. With some usable coupons, the count is blue and the row opens the
     * dialog. With only unusable ones (for example 0 available and 3 not available), the text is
     * gray but the row still opens the dialog. It also runs when a chosen coupon is cleared, to
     * bring the summary text back in place of the discount.
     */
    private void bindCouponData() {
        if (mCouponData == null || (mCouponData.getAvailableCouponNum() == 0 && mCouponData.getNoAvailableCouponNum() == 0)) {
            mCouponTv.setText(R.string.str_no_coupon);
            mCouponTv.setTextColor(getResources().getColor(R.color.common_gray_99));
            mCouponLinear.setOnClickListener(null);
            return;
        }
        if (mCouponData != null) {
            if (mCouponData.getAvailableCouponNum() > 0) {
                mCouponTv.setText(getString(R.string.str_available_coupon_count, mCouponData.getAvailableCouponNum()));
                mCouponTv.setTextColor(getResources().getColor(R.color.common_blue));
                mCouponLinear.setOnClickListener(this);
            } else {
                mCouponTv.setText(R.string.str_no_available_coupon);
                mCouponTv.setTextColor(getResources().getColor(R.color.common_gray_99));
                mCouponLinear.setOnClickListener(this);
            }
        }
    }

    // 微信支付和支付宝支付的回调结果通过EventBus统一发至此处，在主线程中处理
    @Subscribe(priority = 1000, threadMode = ThreadMode.POSTING)
    public void onPayEvent(final PayEvent event) {
        // 取消事件分发，防止其他地方再次接收到本次发送的消息
        EventBus.getDefault().cancelEventDelivery(event);
        // cancelEventDelivery is only allowed from a POSTING-mode subscriber, and priority 1000
        // lets this one run before lower-priority subscribers. The work is then moved to the UI
        // thread because it touches views and starts activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String payType = event.mPayType;
                // An empty pay type, or one not listed below, is ignored and the screen stays
                // open.
                if (!TextUtils.isEmpty(payType)) {
                    switch (payType) {
                        case "alipay":
                        case "alipayhk":
                            if (event.mAliPayResult != null) {
                                alipayCallback(event.mAliPayResult);
                            }
                            break;

                        case "wechat":
                        case "wechathk":
                            wxPayCallback(event.mWxPayResult);
                            break;

                        case "paypal":
                            // A paypal result just closes this screen, with no result code set and
                            // no status screen opened.
                            finish();
                            break;

                        default:

                            break;
                    }
                }
            }
        });
    }

    /**
     * 支付宝支付回调
     */
    private void alipayCallback(Map<String, String> resultMap) {
        // Only status 9000 leads to the success screen. 6001 and 6004 open the order detail screen
        // instead. Any other status opens the failure screen only when memo or result has text;
        // with both empty, the screen stays open.
        String resultStatus = resultMap.get("resultStatus");
        String result = resultMap.get("result");
        String memo = resultMap.get("memo");
        if ("9000".equals(resultStatus)) {
            showPayStatusActivity(true);
        } else if ("6001".equals(resultStatus) || "6004".equals(resultStatus)) {
            // resultStatus == 6001 用户中途取消
            // resultStatus == 6004 支付结果未知
            closePaymentDialog();
            // The toast prefers the result text and falls back to memo.
            showToast(TextUtils.isEmpty(result) ? memo : result);
            Intent intent = new Intent(DataPlanConfirmOrderActivity.this, DataPlanOrderDetailActivity.class);
            intent.putExtra("id", mOrderNum);
            startActivity(intent);
            // RESULT_OK is set here just as on the status-screen paths, so every exit after an
            // order exists reports the same result code.
            setResult(RESULT_OK);
            finish();
        } else {
            if (!TextUtils.isEmpty(memo)) {
                //提示错误信息
                showToast(memo);
                showPayStatusActivity(false);
            } else if (!TextUtils.isEmpty(result)) {
                //提示错误信息
                showToast(result);
                showPayStatusActivity(false);
            }
        }
    }

    private void closePaymentDialog() {
        // Does nothing when the sheet was never built or is already hidden.
        if (mPaymentDialog != null && mPaymentDialog.isShowing()) {
            mPaymentDialog.dismiss();
        }
    }

    /**
     * 跳转支付结果界面
     *
     * @param isSuccess
     */
    private void showPayStatusActivity(boolean isSuccess) {
        // The sheet is dismissed before finish so that no dialog window stays attached to the
        // finishing activity.
        closePaymentDialog();
        Intent intent = new Intent(DataPlanConfirmOrderActivity.this, PayStatusActivity.class);
        intent.putExtra("type", isSuccess
                ? PayStatusActivity.TYPE_DATAPLAN_PAY_SUCCESS
                : PayStatusActivity.TYPE_DATAPLAN_PAY_FAIL);
        // Copies every extra that started this screen, such as the SIM number and the plan, then
        // adds "id" so the status screen also gets the order number.
        intent.putExtras(getIntent());
        intent.putExtra("id", mOrderNum);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 微信支付回调
     */
    private void wxPayCallback(BaseResp resp) {
        // 5 支付结果
        if (resp.getType() == 5) {
            // Only pay responses (type 5) reach this switch. Error codes other than -1, -2 and 0
            // are ignored, and the screen stays open.
            switch (resp.errCode) {
                case -1:
                    // 支付错误
                    LogUtils.log("支付fail");
                    showToast(R.string.str_pay_fail);
                    showPayStatusActivity(false);
                    break;

                case -2:
                    // 用户取消支付，返回APP
                    LogUtils.log("支付取消");
                    showToast(R.string.str_pay_cancel);
                    closePaymentDialog();
                    // Cancelling follows the same path as the 6001/6004 case on the alipay side:
                    // dismiss the sheet, then open the order detail screen for mOrderNum.
                    Intent intent = new Intent(DataPlanConfirmOrderActivity.this, DataPlanOrderDetailActivity.class);
                    intent.putExtra("id", mOrderNum);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 0:
                    // 支付成功
                    showToast(R.string.str_pay_success);
                    showPayStatusActivity(true);
                    break;

                default:

                    break;
            }
        }
    }

    /**
     * Pairs with the register call in initView; without it, EventBus would keep a reference to
     * this activity and go on delivering PayEvents to it.
     */
    @Override
    protected void deattachPresenter() {
        // 解注册eventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The coupon row reaches this switch only after bindCouponData has set a listener on it;
        // the submit button is wired in initView.
        switch (v.getId()) {
            case R.id.dporder_coupon_linear:
                // 显示优惠券列表
                showCouponDialog();
                break;

            case R.id.dporder_submit_btn:
                // 提交确认订单支付
                createDataPlanOrder();
                break;
        }
    }

    /**
     * Creates the order from the plan, SIM, days, spec, district name, icon and the chosen coupon
     * code if there is one. The same map, as text, is also logged as analytics event E0602.
     */
    private void createDataPlanOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("plan_id", mDataPlan.getPlanId());
        map.put("sim_number", mSimCardNum);
        map.put("type", "1");
        map.put("days", mDataPlan.getDays());
        map.put("spec", mDataPlan.getSpecName());
        map.put("district_name", mDataPlan.getDisctrictName());
        map.put("icon", mDataPlan.getIcon());
        if (mSelectedCoupon != null) {
            map.put("couponcode", mSelectedCoupon.getCouponcode());
        }
        MobClickUtils.onEventType("E0602", map.toString());
        OrderModel.createDataPlanOrder(DataPlanConfirmOrderActivity.this, map, new MyObserver<OrderBean>(DataPlanConfirmOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, OrderBean data) {
                if (data != null) {
                    // isPay "1" fetches payment methods. "0" goes straight to the success screen
                    // with the returned order number. Any other value, or null data, does nothing.
                    if ("1".equals(data.getIsPay())) {
                        // mOrderNum is not set here; getPaymentListData sets it only once the
                        // payment list arrives.
                        getPaymentListData(data.getOrderNo());
                    } else if ("0".equals(data.getIsPay())) {
                        mOrderNum = data.getOrderNo();
                        showPayStatusActivity(true);
                    }
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(int code, String msg, OrderBean data) {
                showToast(msg);
            }
        });
    }

    private void showCouponDialog() {
        // Built once; each opening refreshes the list with the latest coupon response.
        if (mCouponDialog == null) {
            mCouponDialog = new CouponListBottomDialog(DataPlanConfirmOrderActivity.this).builder();
            mCouponDialog.setOnCouponListener(this);
        }
        mCouponDialog.changeDataSource(mCouponData);
        mCouponDialog.show();
    }

    @Override
    public void onCouponSelected(CouponListBean.CouponBean couponBean) {
        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
        }

        // A null coupon means the choice was cleared, so the summary text comes back. In both
        // cases checkOrder then re-prices the order on the server.
        if (couponBean == null) {
            mSelectedCoupon = null;
            bindCouponData();
        } else {
            mSelectedCoupon = couponBean;
            // For example, mCurrency "$" and a discount of "5" display "-$5".
            mCouponTv.setText("-" + mCurrency + couponBean.getDiscountAmount());
        }
        checkOrder();
    }

    /**
     * Sends the same keys as createDataPlanOrder, minus spec, district name and icon. A reply with
     * a non-empty pay amount replaces both the price text and mCurrency, so later discount texts
     * use the server's currency. Any other reply leaves the earlier price shown.
     */
    private void checkOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("plan_id", mDataPlan.getPlanId());
        map.put("sim_number", mSimCardNum);
        map.put("type", "1");
        map.put("days", mDataPlan.getDays());
        if (mSelectedCoupon != null) {
            map.put("couponcode", mSelectedCoupon.getCouponcode());
        }
        OrderModel.checkOrder(DataPlanConfirmOrderActivity.this, map, new MyObserver<OrderBean>(DataPlanConfirmOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, OrderBean data) {
                if (data != null && !TextUtils.isEmpty(data.getPayAmount())) {
                    mCurrency = data.getCurrency();
                    mPriceTv.setText(mCurrency + data.getPayAmount());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(int code, String msg, OrderBean data) {
                showToast(msg);
            }
        });
    }

    @Override
    public boolean onPaymentClick(final PaymentGroupBean.PaymentBean payment) {
        // A null choice only shows a prompt and returns true. A real choice is logged under E0603
        // and submitted, and false is returned.
        if (payment == null) {
            showToast(getString(R.string.str_choose_payment_type));
            return true;
        }
        LogUtils.log(payment.getName());
        MobClickUtils.onEventType("E0603", "充值", payment.getName());
        submitOrderPayment(payment);
        return false;
    }

    @Override
    public void onCanelOrderPay() {
        MobClickUtils.onEventType("E0504", "充值");
        // Closing the payment sheet without paying still opens the order detail for mOrderNum,
        // because the order was already created.
        Intent intent = new Intent(DataPlanConfirmOrderActivity.this, DataPlanOrderDetailActivity.class);
        intent.putExtra("id", mOrderNum);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Asks the server to start payment of mOrderNum with the chosen method. Only a response that
     * carries parameters moves on, and the method key passed along comes from the user's choice,
     * not from the response.
     */
    private void submitOrderPayment(final PaymentGroupBean.PaymentBean payment) {
        Map<String, String> map = new HashMap<>();
        map.put("order_no", mOrderNum);
        map.put("payment", payment.getPayment());
        map.put("order_type", "1");
        OrderModel.payOrder(this, map, new MyObserver<OrderPaymentResultBean>(this) {
            @Override
            public void onSuccess(int code, String msg, OrderPaymentResultBean data) {
                if (data != null && data.getParameter() != null) {
                    handlePaymentData(payment.getPayment(), data.getParameter());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFail(int code, String msg, OrderPaymentResultBean data) {
                showToast(msg);
            }
        });
    }

    private void handlePaymentData(String paymentType, OrderPaymentResultBean.OrderPaymentInfoBean bean) {
        // paypal opens the checkout URL in a WebView screen. The alipay kinds hand the "app"
        // string to PayUtil as it is. The wechat kinds first parse it as JSON into a WxPayBean. An
        // empty app string, or an unlisted type, starts nothing.
        switch (paymentType) {
            case "paypal":
                //启动webview加载checkout
                Intent intent = new Intent(DataPlanConfirmOrderActivity.this, WebViewActivity.class);
                intent.putExtra("url", bean.getCheckout());
                startActivity(intent);
                break;

            case "alipay":
            case "alipayhk":
                if (!TextUtils.isEmpty(bean.getApp())) {
                    PayUtil.aliPay(DataPlanConfirmOrderActivity.this, paymentType, bean.getApp(), 0);
                }
                break;

            case "wechat":
            case "wechathk":
                if (!TextUtils.isEmpty(bean.getApp())) {
                    PayUtil.wxPay(DataPlanConfirmOrderActivity.this, new Gson().fromJson(bean.getApp(), WxPayBean.class));
                }
                break;

            default:

                break;
        }
    }

    @Override
    protected void onBackIvClick() {
        super.onBackIvClick();
        // The analytics event is recorded after the base class has handled the back tap.
        MobClickUtils.onEventType("E0601");
    }
}
