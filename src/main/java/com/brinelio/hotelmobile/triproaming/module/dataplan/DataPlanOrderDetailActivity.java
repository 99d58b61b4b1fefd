/*
 * Shows one data-plan order, fetched by the "id" extra, and lets the user cancel it, pay for it,
 * or buy the same plan again. loadOrderDetail fetches the order into mOrderInfo, and bindOrderInfo
 * draws it. For an unpaid order, bindOrderInfo also starts a one-second countdown that cancels the
 * order when it reaches zero. Paying goes through getPaymentListData, then the payment sheet, then
 * submitOrderPayment, then handlePaymentData, which hands off to WeChat, Alipay or a PayPal web
 * page. Results come back as a PayEvent through EventBus and either open the pay-status page or
 * reload the order. The countdown subscription in mDisposable is shared state, and every reload
 * disposes of it first.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplan;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.DataPlanOrderResultBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.instructionsdialog.DataplanInstructionDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.paybottomsheetdialog.PaymentBottomSheetDialog;
import com.brinelio.hotelmobile.triproaming.event.OrderEvent;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.model.DataPlanModel;
import com.brinelio.hotelmobile.triproaming.model.OrderModel;
import com.brinelio.hotelmobile.triproaming.module.dataplanorder.DataPlanConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.pay.PayStatusActivity;
import com.brinelio.hotelmobile.triproaming.module.useinstructions.UseIntructionsActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.PayUtil;
import com.brinelio.hotelmobile.triproaming.utils.TimeUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataPlanOrderDetailActivity extends BaseActivity implements View.OnClickListener, PaymentBottomSheetDialog.OnBottomGroupListener {

    /**
     * Request code for the confirm-order screen opened by purchaseAgain; onActivityResult matches
     * on it to close this page after a new order is submitted there.
     */
    public static int REQUESTCODE_CONFIRM_ORDER = 7;

    private String mOrderId;
    /**
     * Last order loaded from the server; it stays null until the first successful detail call, and
     * the click, payment and binding code all read it.
     */
    private DataPlanOrderResultBean.DataPlanOrderInfoBean mOrderInfo;
    private ImageView mStatusIv;
    private TextView mStatusTv;
    private TextView mOrderInfoTv;
    private TextView mCardNumTv;
    private TextView mPriceTv;
    private ImageView mFlagIv;
    private TextView mAreaTv;
    private TextView mDataPlanTv;
    private TextView mTotalPriceTv;
    private TextView mDiscountTv;
    private TextView mPayAmountTv;
    private TextView mOrderIdTv;
    private TextView mPaymentTipTv;
    private TextView mPaymentTv;
    private TextView mCreateTimeTv;
    private Button mPurchaseBtn;
    private Button mCancelBtn;
    private Button mPayBtn;

    /**
     * Subscription of the current pay countdown; only one is kept, and cancelTimer disposes of it
     * before any new one can start.
     */
    private Disposable mDisposable;

    private PaymentBottomSheetDialog mPaymentDialog;
    private DataplanInstructionDialog mInstructionsDialog;


    @Override
    protected int getLayoutRid() {
        return R.layout.activity_dataplan_order_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // The same "id" extra is sent as the order id to every order call here and is passed on to
        // the pay-status page.
        mOrderId = getIntent().getStringExtra("id");

        // The layout has no title bar, so the header is padded by the status bar height to keep
        // its content below the status bar.
        int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        RelativeLayout header = findViewById(R.id.dpodetail_header_rl);
        header.setPadding(0, statusbarHeight, 0, 0);

        findViewById(R.id.dpodetail_back_iv).setOnClickListener(this);
        mStatusIv = findViewById(R.id.dpodetail_status_iv);
        mStatusTv = findViewById(R.id.dpodetail_status_tv);
        mOrderInfoTv = findViewById(R.id.dpodetail_info_tv);
        mCardNumTv = findViewById(R.id.dpodetail_cardnum_tv);
        mPriceTv = findViewById(R.id.dpodetail_price_tv);
        mFlagIv = findViewById(R.id.dpodetail_flag_iv);
        mAreaTv = findViewById(R.id.dpodetail_area_tv);
        mDataPlanTv = findViewById(R.id.dpodetail_dataplan_tv);
        mTotalPriceTv = findViewById(R.id.dpodetail_totalprice_tv);
        mDiscountTv = findViewById(R.id.dpodetail_discount_tv);
        mPayAmountTv = findViewById(R.id.dpodetail_payprice_tv);
        mOrderIdTv = findViewById(R.id.dpodetail_orderid_tv);
        mPaymentTipTv = findViewById(R.id.dpodetail_payment);
        mPaymentTv = findViewById(R.id.dpodetail_payment_tv);
        mCreateTimeTv = findViewById(R.id.dpodetail_createtime_tv);

        mPurchaseBtn = findViewById(R.id.dpodetail_purchase_btn);
        mPurchaseBtn.setOnClickListener(this);
        mCancelBtn = findViewById(R.id.dpodetail_cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mPayBtn = findViewById(R.id.dpodetail_pay_btn);
        mPayBtn.setOnClickListener(this);

        findViewById(R.id.dpodetail_use_instruction_btn).setOnClickListener(this);
        findViewById(R.id.dpodetail_dataplan_instruction_btn).setOnClickListener(this);
        findViewById(R.id.dpodetail_copy_tv).setOnClickListener(this);

        // Registration is needed for onPayEvent to receive payment results; deattachPresenter
        // undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        // Disposes of any running countdown before reloading, so a reload after a cancel or an
        // aborted payment never leaves two timers counting and cancelling.
        cancelTimer();
        OrderModel.getDataPlanOrderDetail(this, mOrderId, new MyObserver<DataPlanOrderResultBean>(this) {
            @Override
            public void onSuccess(int code, String msg, DataPlanOrderResultBean bean) {
                // A null bean or info is ignored without a message, and the screen keeps whatever
                // it showed before.
                if (bean != null && bean.getInfo() != null) {
                    mOrderInfo = bean.getInfo();
                    bindOrderInfo();
                }
            }

            @Override
            public void onFail(int code, String msg, DataPlanOrderResultBean bean) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    private void bindOrderInfo() {
        // The status is turned into a string and compared with "0", "1" and "2"; any other value
        // leaves the icon, order line and buttons as the layout or an earlier bind left them.
        String status = String.valueOf(mOrderInfo.getStatus());
        String currency = mOrderInfo.getCurrency();
        mStatusTv.setText(mOrderInfo.getStatusText());
        if ("0".equals(status)) {
            mStatusIv.setImageResource(R.mipmap.order_icon_obiligation_data);
            mPaymentTipTv.setVisibility(View.GONE);
            mPaymentTv.setVisibility(View.GONE);

            // Emits 0, 1, 2, … once a second, starting at once, and take(times + 1) stops it after
            // the emission where the remaining time hits zero; the stream is composed through
            // RxHelper with this activity as its lifecycle provider.
            mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(mOrderInfo.getTimes() + 1)
                    .compose(RxHelper.observableIO2Main((LifecycleProvider) DataPlanOrderDetailActivity.this))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Remaining seconds, worked through: with getTimes() = 3 the emissions
                            // 0..3 give 3, 2, 1 and then 0, which cancels. With getTimes() = 0 the
                            // first emission gives 0 and cancels at once.
                            long times = mOrderInfo.getTimes() - aLong;
                            if (times > 0) {
                                mOrderInfoTv.setText(getString(R.string.str_remain_pay_time, TimeUtils.formatTimeSecond(times)));
                            } else {
                                cancelTimer();
                                // At zero the order is cancelled on the server; on success
                                // cancelOrder reloads the detail, and that rebinds the screen
                                // under the new status.
                                cancelOrder();
                            }
                        }
                    });

            mPurchaseBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
            mPayBtn.setVisibility(View.VISIBLE);
        } else if ("1".equals(status)) {
            mStatusIv.setImageResource(R.mipmap.order_icon_paid_data);
            mPaymentTipTv.setVisibility(View.VISIBLE);
            mPaymentTv.setVisibility(View.VISIBLE);
            mPaymentTv.setText(mOrderInfo.getPaymentText());

            mOrderInfoTv.setText(getString(R.string.str_active_before_time, mOrderInfo.getUseTime()));
            mPurchaseBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
            mPayBtn.setVisibility(View.GONE);
        } else if ("2".equals(status)) {
            mStatusIv.setImageResource(R.mipmap.order_icon_cancel_data);
            mPaymentTipTv.setVisibility(View.GONE);
            mPaymentTv.setVisibility(View.GONE);

            mOrderInfoTv.setText(getString(R.string.str_cancel_at, mOrderInfo.getUpdateAtText()));
            mPurchaseBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
            mPayBtn.setVisibility(View.GONE);
        }

        mCardNumTv.setText(mOrderInfo.getSimNumber());
        ImageLoaderUtils.loadImage(this, mOrderInfo.getIcon(), mFlagIv);
        mAreaTv.setText(mOrderInfo.getDistrictName());
        // Days, day label and spec are joined with no separator, so their spacing has to come from
        // the server strings.
        mDataPlanTv.setText(mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());
        mPriceTv.setText(currency + mOrderInfo.getPrice());
        mTotalPriceTv.setText(currency + mOrderInfo.getTotalPrice());
        // The discount is written with a leading "- " before the currency, so a currency "¥" and
        // amount "5" show as "- ¥5".
        mDiscountTv.setText("- "+currency + mOrderInfo.getDiscountAmount());
        mPayAmountTv.setText(currency + mOrderInfo.getPayAmount());
        mOrderIdTv.setText(mOrderInfo.getOrderNo());
        mCreateTimeTv.setText(mOrderInfo.getCreateAtText());
    }

    private void cancelTimer() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void deattachPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every branch except back, use instructions, data-plan instructions and copy reads
            // mOrderInfo, which is set only after a successful detail load.
            case R.id.dpodetail_back_iv://返回
                finish();
                break;
            case R.id.dpodetail_purchase_btn://再次购买
                MobClickUtils.onEventType("E1106", "充值", "order_id: " + mOrderId + " status: " + mOrderInfo.getStatusText() + "  info: " + mOrderInfo.getDistrictName() + mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());

                purchaseAgain();
                break;
            case R.id.dpodetail_cancel_btn://取消订单
                MobClickUtils.onEventType("E1102", "充值", mOrderId);

                cancelOrder();
                break;
            case R.id.dpodetail_pay_btn://支付
                MobClickUtils.onEventType("E1101", "充值", "order_id: " + mOrderId + "  info: " + mOrderInfo.getDistrictName() + mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());

                getPaymentListData();
                break;
            case R.id.dpodetail_use_instruction_btn://使用说明
                MobClickUtils.onEventType("E1103", "充值", mOrderId);

                startActivity(new Intent(this, UseIntructionsActivity.class));
                break;
            case R.id.dpodetail_dataplan_instruction_btn://套餐说明
                showInstructionsDialog();
                break;
            case R.id.dpodetail_copy_tv://复制
                // Copies the order number shown on screen (getOrderNo), not the "id" extra used
                // for the server calls.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mOrderIdTv.getText().toString());
                showToast(R.string.str_copy_success);
                break;
        }
    }

    private void purchaseAgain() {
        // Asks for the plan's current detail by plan id and days, with type "1", so the confirm
        // page works from fresh plan data rather than the old order.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("plan_id", mOrderInfo.getPlanId());
        params.put("days", mOrderInfo.getDays());

        DataPlanModel.getDataPlanDetail(this, params, new MyObserver<CountryDataPlanBean.DataPlanBean>(this) {
            @Override
            public void onSuccess(int code, String msg, CountryDataPlanBean.DataPlanBean bean) {
                if (bean != null) {
                    Intent intent = new Intent(DataPlanOrderDetailActivity.this, DataPlanConfirmOrderActivity.class);
                    intent.putExtra("data", bean);
                    // The old order's SIM number goes along so the new order is for the same card.
                    intent.putExtra("simcard_number", mOrderInfo.getSimNumber());
                    startActivityForResult(intent, REQUESTCODE_CONFIRM_ORDER);
                }
            }

            @Override
            public void onFail(int code, String msg, CountryDataPlanBean.DataPlanBean bean) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the confirm page means a new order was placed, so this detail page is
        // closed.
        if (requestCode == REQUESTCODE_CONFIRM_ORDER && resultCode == RESULT_OK) {//确认页面提交订单成功关闭当前页面
            finish();
        }
    }

    private void cancelOrder() {
        OrderModel.cancelDataPlanOrder(this, mOrderId, new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String msg, Object bean) {
                showToast(msg);
                // A successful cancel reloads this page and also broadcasts a refresh event, so
                // other subscribers such as order lists can update their status.
                loadOrderDetail();

                EventBus.getDefault().post(new OrderEvent("dataplan_order_status_refresh"));
            }

            @Override
            public void onFail(int code, String msg, Object bean) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    private void showInstructionsDialog() {
        // Nothing happens while the shared instructions text is empty; the dialog is built once
        // and then reused, and the current text is set on each show.
        if (TextUtils.isEmpty(HomepageFragment.DATAPLAN_INSTRUCTIONS)) {
            return;
        }
        if (mInstructionsDialog == null) {
            mInstructionsDialog = new DataplanInstructionDialog(this, HomepageFragment.DATAPLAN_INSTRUCTIONS).builder();
        }
        mInstructionsDialog.show();
        mInstructionsDialog.setInstructionsStr(HomepageFragment.DATAPLAN_INSTRUCTIONS);
    }

    private void getPaymentListData() {
        // Asks for the payment methods of this order, with order type "1" as in
        // submitOrderPayment; the sheet opens only if the payment list is present.
        OrderModel.getPaymentList(this, mOrderId, "1", new MyObserver<PaymentListResultBean>(this) {
            @Override
            public void onSuccess(int code, String msg, PaymentListResultBean bean) {
                if (bean != null && bean.getPayment() != null) {
                    showPaymentDialog(bean);
                }
            }

            @Override
            public void onFail(int code, String msg, PaymentListResultBean bean) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    private void showPaymentDialog(PaymentListResultBean bean) {
        // The sheet is built and wired only once and then reused for every later payment attempt;
        // it is made non-cancelable.
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentBottomSheetDialog(this).builder();
            mPaymentDialog.setOnBottomGroupListener(this);
            mPaymentDialog.setCancelable(false);
        }
        PaymentListResultBean.PaymentOrderInfoBean order = bean.getOrder();
        // The title prefers the amount the payment-list reply sends and falls back to the loaded
        // order, e.g. currency "¥" and amount "30" give "¥30".
        if (order != null) {
            mPaymentDialog.setTitle(order.getCurrency() + order.getPayAmount());
        } else {
            mPaymentDialog.setTitle(mOrderInfo.getCurrency() + mOrderInfo.getPayAmount());
        }

        mPaymentDialog.changeDataSource(bean.getPayment());
        mPaymentDialog.show();
    }

    @Override
    public boolean onPaymentClick(PaymentGroupBean.PaymentBean payment) {
        // With no method picked, a toast asks for one and true is returned; otherwise the payment
        // is submitted and false is returned.
        if (payment == null) {
            showToast(getString(R.string.str_choose_payment_type));
            return true;
        }
        submitOrderPayment(payment);
        return false;
    }

    private void submitOrderPayment(final PaymentGroupBean.PaymentBean payment) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", mOrderId);
        params.put("payment", payment.getPayment());
        params.put("order_type", "1");
        OrderModel.payOrder(this, params, new MyObserver<OrderPaymentResultBean>(this) {
            @Override
            public void onSuccess(int code, String msg, OrderPaymentResultBean bean) {
                // Only a reply that carries payment parameters goes on to the payment handoff; a
                // null bean or parameter does nothing and shows no message.
                if (bean != null && bean.getParameter() != null) {
                    handlePaymentData(payment.getPayment(), bean.getParameter());
                }
            }

            @Override
            public void onFail(int code, String msg, OrderPaymentResultBean bean) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * The same method code that was sent to the server picks the channel here; an unknown code, or
     * an empty app string for WeChat or Alipay, returns without any message.
     */
    private void handlePaymentData(final String payType, OrderPaymentResultBean.OrderPaymentInfoBean paymentInfo) {
        switch (payType) {
            case "wechat":
            case "wechathk"://微信支付
                if (TextUtils.isEmpty(paymentInfo.getApp())) {
                    return;
                }
                // For WeChat the app field holds JSON that Gson maps onto WxPayBean before PayUtil
                // starts the payment.
                WxPayBean wxPayBean = new Gson().fromJson(paymentInfo.getApp(), WxPayBean.class);
                PayUtil.wxPay(this, wxPayBean);
                break;
            case "alipay":
            case "alipayhk"://支付宝支付
                if (TextUtils.isEmpty(paymentInfo.getApp())) {
                    return;
                }
                // For Alipay the raw app string is passed through unparsed, together with the
                // method code.
                PayUtil.aliPay(this, payType, paymentInfo.getApp(), 0);
                break;
            case "paypal"://paypal支付
                // PayPal opens the checkout URL in the in-app web view; its result does not come
                // back through onPayEvent, whose switch handles only the Alipay and WeChat codes.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", paymentInfo.getCheckout());
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs in the posting thread, which EventBus requires before cancelEventDelivery may be used;
     * with priority 920 it gets the event before lower-priority subscribers, and cancelling keeps
     * it from them.
     */
    @Subscribe(priority = 920, threadMode = ThreadMode.POSTING)
    public void onPayEvent(final PayEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);

        // The posting thread may not be the main thread, so the view work is moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String payType = event.mPayType;
                if (TextUtils.isEmpty(payType)) {
                    return;
                }
                switch (payType) {
                    case "alipay":
                    case "alipayhk":
                        // An Alipay event with no result map is ignored.
                        if (event.mAliPayResult != null) {
                            alipayCallback(event.mAliPayResult);
                        }
                        break;
                    case "wechat":
                    case "wechathk":
                        wxPayCallback(event.mWxPayResult);
                        break;
                }
            }
        });
    }

    private void alipayCallback(Map<String, String> payResult) {
        String resultStatus = payResult.get("resultStatus");
        String result = payResult.get("result");
        String memo = payResult.get("memo");
        // Codes are kept as in the code's own comments: "9000" is success, "6001" and "6004" are
        // cancel branches that reload the order, and anything else is a failure.
        if ("9000".equals(resultStatus)) {//订单支付成功
            showPayStatusActivity(true);
        } else if ("6001".equals(resultStatus) || "6004".equals(resultStatus)) {//订单支付取消
            closePaymentDialog();

            showToast(resultStatus);
            loadOrderDetail();
        } else {//订单支付失败
            // A failure with both memo and result empty shows nothing and stays on this page.
            if (!TextUtils.isEmpty(memo)) {
                showToast(memo);
                showPayStatusActivity(false);
            } else if (!TextUtils.isEmpty(result)) {
                showToast(result);
                showPayStatusActivity(false);
            }
        }
    }

    @Override
    public void onCanelOrderPay() {

    }

    private void closePaymentDialog() {
        if (mPaymentDialog != null && mPaymentDialog.isShowing()) {
            mPaymentDialog.dismiss();
        }
    }

    private void showPayStatusActivity(boolean success) {
        // Closes the sheet before leaving, then forwards all of this page's launch extras,
        // overwrites "id" with the order id, and finishes, so back does not return to this detail
        // page.
        closePaymentDialog();

        Intent intent = new Intent(this, PayStatusActivity.class);
        intent.putExtra("type", success ? PayStatusActivity.TYPE_DATAPLAN_PAY_SUCCESS : PayStatusActivity.TYPE_DATAPLAN_PAY_FAIL);
        intent.putExtras(getIntent());
        intent.putExtra("id", mOrderId);
        startActivity(intent);
        finish();
    }

    private void wxPayCallback(BaseResp wxPayResult) {
        //微信支付回调
        if (wxPayResult.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (wxPayResult.errCode) {
                case BaseResp.ErrCode.ERR_OK://成功
                    showToast(R.string.str_pay_success);
                    showPayStatusActivity(true);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户点击取消后，会走这里
                    LogUtils.log("支付取消");
                    showToast(R.string.str_pay_cancel);
                    closePaymentDialog();
                    // A user cancel reloads the order, which disposes of the old countdown and
                    // starts a new one from the server's remaining time.
                    loadOrderDetail();
                    break;
                case BaseResp.ErrCode.ERR_COMM://失败
                    LogUtils.log("支付fail");
                    showToast(R.string.str_pay_fail);
                    showPayStatusActivity(false);
                    break;
            }
        }
    }
}
