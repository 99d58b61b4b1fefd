/*
 * Shows one SIM card order, fetched by the "id" extra of the launching intent, and offers actions
 * that depend on the order's status string. loadSimCardOrderData stores the response in
 * mOrderInfo, mExpressTraceBean and mAgency, and bindOrderDetailData then sets every view from
 * those three fields. Cancelling, completing and an abandoned payment all refresh through that
 * same load. Paying runs payment list request, bottom sheet, pay request, then Alipay, WeChat or a
 * PayPal web page, and the result comes back as a PayEvent on EventBus. The activity registers for
 * that event in initView and unregisters in deattachPresenter. An order in status "0" runs a
 * one-second countdown that cancels the order when it reaches zero.
 */
package com.brinelio.hotelmobile.triproaming.module.simcardorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.bean.AgentListBean;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.ExpressTraceBean;
import com.brinelio.hotelmobile.triproaming.bean.HomePageBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.SimCardOrderResultBean;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.ContactUsInfoDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.expresstracedialog.ExpressTraceBottomDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.instructionsdialog.DataplanInstructionDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.paybottomsheetdialog.PaymentBottomSheetDialog;
import com.brinelio.hotelmobile.triproaming.event.OrderEvent;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.model.DataPlanModel;
import com.brinelio.hotelmobile.triproaming.model.OrderModel;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.pay.PayStatusActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardConfirmOrderActivity;
import com.brinelio.hotelmobile.triproaming.module.useinstructions.UseIntructionsActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.CommonUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.PayUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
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

/**
 * 物流卡订单详情
 */
public class SimCardOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        PaymentBottomSheetDialog.OnBottomGroupListener, ContactUsInfoDialog.OnContactItemClickListener {
    /**
     * Request code for the confirm-order screen that purchaseAgain opens; onActivityResult closes
     * this screen only when that request returns RESULT_OK. The field is static but not final, so
     * a reassignment changes both the request and the check.
     */
    public static int REQUESTCODE_CONFIRM_ORDER = 0x43;

    private ImageView mFlagIv;
    private ImageView mStatusIv;
    private TextView mAreaTv;
    private TextView mDataPlanTv;
    private TextView mTotalPriceTv;
    private TextView mDiscountTv;
    private TextView mPayAmountTv;
    private TextView mReceiverNameTv;
    private TextView mReceiverInfoTv;
    private TextView mAddressTv;
    private TextView mOrderIdTv;
    private TextView mCreateTimeTv;
    private TextView mPriceTv;
    private TextView mCountTv;
    private TextView mOrderTypeTv;
    private TextView mOrderInfoTv;
    private TextView mStatusTv;
    private TextView mPaymentTv;
    private TextView mPaymentTipTv;
    private TextView mExpressTimeTv;
    private TextView mExpressDetailTv;
    private TextView mExpressFee;
    private TextView mChangeTakeSelfTv;
    private TextView mExpressFeeTv;
    private TextView mTakeSelfCodeTv;
    private TextView mDepatureDateTv;
    private RelativeLayout mReceiverInfoRl;
    private LinearLayout mTakeSelfCodeLinear;
    private LinearLayout mTakeSelfPointLinear;
    private LinearLayout mDepatureDateLinear;
    private RelativeLayout mExpressInfoRl;
    private Button mPurchaseBtn;
    private Button mCancelBtn;
    private Button mPayBtn;
    private Button mConfirmReceiveBtn;
    /**
     * These dialogs are created on first use and then reused; each show method notes what it
     * refreshes on reuse.
     */
    private DataplanInstructionDialog mInstructionsDialog;
    private ExpressTraceBottomDialog mExpressTraceDialog;
    private PaymentBottomSheetDialog mPaymentDialog;
    private ContactUsInfoDialog mContactUsDialog;
    private LayoutInflater mInflater;
    private String mOrderId;//订单id
    /**
     * Order detail from the last successful load; null until the first response arrives, yet click
     * handlers read it for statistics, the order number and repurchase parameters.
     */
    private SimCardOrderResultBean.SimCardOrderInfoBean mOrderInfo;
    /**
     * Trace steps from the same response; index 0 of getSteps() is the step summarized in the
     * express row.
     */
    private ExpressTraceBean mExpressTraceBean;
    private AgentListBean.AgentBean mAgency;//自提点信息
    /**
     * Countdown subscription from bindRemainTimer, kept so cancelTimer can stop it before a new
     * countdown starts or once it reaches zero.
     */
    private Disposable mDisposable;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_simcard_order_detail;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // This id is used for the detail request, the payment list, pay submission, card binding
        // and statistics; cancel and complete use the order number from the loaded detail instead.
        mOrderId = getIntent().getStringExtra("id");
        mInflater = LayoutInflater.from(this);
        // hasTitleBar returns false and the layout has its own title bar, so its top padding is
        // set to the status bar height to push its content below the status bar.
        int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(this);
        FrameLayout titlebar = (FrameLayout) findViewById(R.id.scodetail_titlebar);
        titlebar.setPadding(0, statusBarHeight, 0, 0);
        findViewById(R.id.scodetail_back_iv).setOnClickListener(this);

        mStatusIv = (ImageView) findViewById(R.id.scodetail_status_iv);
        mStatusTv = (TextView) findViewById(R.id.scodetail_status_tv);
        mOrderInfoTv = (TextView) findViewById(R.id.scodetail_info_tv);

        // These helpers only look up views and attach click listeners; content is filled later by
        // bindOrderDetailData, which needs every view field assigned before the first response
        // arrives.
        initExpressInfo();
        initReceiverInfo();
        initTakeSelfPoint();
        initSimCardInfo();
        initOrderInfo();
        initBottomBar();
        // Pairs with the unregister in deattachPresenter; onPayEvent receives payment results only
        // while registered.
        EventBus.getDefault().register(this);
    }

    private void initBottomBar() {
        mPurchaseBtn = (Button) findViewById(R.id.scodetail_purchase_btn);
        mPurchaseBtn.setOnClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.scodetail_cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mPayBtn = (Button) findViewById(R.id.scodetail_pay_btn);
        mPayBtn.setOnClickListener(this);
        mConfirmReceiveBtn = (Button) findViewById(R.id.scodetail_confirm_order_btn);
        mConfirmReceiveBtn.setOnClickListener(this);
    }

    private void initOrderInfo() {
        mOrderTypeTv = (TextView) findViewById(R.id.scodetail_ordertype_tv);
        mOrderIdTv = (TextView) findViewById(R.id.scodetail_orderid_tv);
        mPaymentTipTv = (TextView) findViewById(R.id.scodetail_payment);
        mPaymentTv = (TextView) findViewById(R.id.scodetail_payment_tv);
        mCreateTimeTv = (TextView) findViewById(R.id.scodetail_createtime_tv);
        findViewById(R.id.scodetail_copy_tv).setOnClickListener(this);
    }

    private void initSimCardInfo() {
        mPriceTv = (TextView) findViewById(R.id.scodetail_price_tv);
        mFlagIv = (ImageView) findViewById(R.id.scodetail_flag_iv);
        mAreaTv = (TextView) findViewById(R.id.scodetail_area_tv);
        mDataPlanTv = (TextView) findViewById(R.id.scodetail_dataplan_tv);
        mTotalPriceTv = (TextView) findViewById(R.id.scodetail_totalprice_tv);
        mCountTv = (TextView) findViewById(R.id.scodetail_count_tv);
        mDiscountTv = (TextView) findViewById(R.id.scodetail_discount_tv);
        mPayAmountTv = (TextView) findViewById(R.id.scodetail_payprice_tv);
        mExpressFee = (TextView) findViewById(R.id.scodetail_express_fee);
        mExpressFeeTv = (TextView) findViewById(R.id.scodetail_express_fee_tv);

        findViewById(R.id.scodetail_use_instruction_btn).setOnClickListener(this);
        findViewById(R.id.scodetail_dataplan_instruction_btn).setOnClickListener(this);
    }

    private void initTakeSelfPoint() {
        mTakeSelfCodeLinear = (LinearLayout) findViewById(R.id.scodetail_takeself_code_linear);
        mTakeSelfCodeTv = (TextView) findViewById(R.id.scodetail_takeself_code_tv);
        //自提点
        mTakeSelfPointLinear = (LinearLayout) findViewById(R.id.scodetail_takeself_point_linear);
        //设置带超链接效果
        String content = getString(R.string.str_change_takeself_point);
        // The string resource must contain the tag text; indexOf returns -1 otherwise and setSpan
        // rejects a negative start. Only the first occurrence of the tag becomes clickable.
        String contactusTag = getString(R.string.str_contactus_tag);
        int start = content.indexOf(contactusTag);
        SpannableString value = new SpannableString(content);
        // A click opens the contact dialog. It is built on the first click from the static
        // HomepageFragment.mHomePageBean contact data and reused afterwards. When that bean or its
        // contact data is null, the click does nothing.
        value.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (HomepageFragment.mHomePageBean != null
                        && HomepageFragment.mHomePageBean.getContactus() != null) {
                    if (mContactUsDialog == null) {
                        mContactUsDialog = (ContactUsInfoDialog) new ContactUsInfoDialog(SimCardOrderDetailActivity.this).builder();
                        mContactUsDialog.setContactusBean(HomepageFragment.mHomePageBean.getContactus());
                        mContactUsDialog.setOnContactItemClickListener(SimCardOrderDetailActivity.this);
                    }
                    mContactUsDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then colors the span blue and drops the underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_blue));
                ds.setUnderlineText(false);
            }
        }, start, start + contactusTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mChangeTakeSelfTv = (TextView) findViewById(R.id.scodetail_change_takeself_tv);
        // LinkMovementMethod routes touches to the ClickableSpan; without it the span would be
        // drawn but would not respond.
        mChangeTakeSelfTv.setMovementMethod(LinkMovementMethod.getInstance());
        mChangeTakeSelfTv.setText(value);
    }

    @Override
    public void onContactItemClick(HomePageBean.ContactusBean.ContactItemBean bean) {
        // Dials the number of the contact entry picked in the dialog.
        CommonUtils.dialPhoneNumber(this, bean.getNumber());
    }

    private void initReceiverInfo() {
        mReceiverInfoRl = (RelativeLayout) findViewById(R.id.scodetail_receiver_address_rl);
        mReceiverNameTv = (TextView) findViewById(R.id.scodetail_address_receiver_tv);
        mReceiverInfoTv = (TextView) findViewById(R.id.scodetail_receiver_info_tv);
        mAddressTv = (TextView) findViewById(R.id.scodetail_address_tv);
        mDepatureDateLinear = (LinearLayout) findViewById(R.id.scodetail_select_date_linear);
        mDepatureDateTv = (TextView) findViewById(R.id.scodetail_select_date_tv);
    }

    private void initExpressInfo() {
        mExpressInfoRl = (RelativeLayout) findViewById(R.id.scodetail_express_info_rl);
        mExpressDetailTv = (TextView) findViewById(R.id.scodetail_express_detail_tv);
        mExpressTimeTv = (TextView) findViewById(R.id.scodetail_express_time_tv);
    }

    @Override
    protected void initData() {
        // The only load on entry. Later refreshes, after cancel, completion or a cancelled
        // payment, call loadSimCardOrderData again, which rebinds all views.
        loadSimCardOrderData();
    }

    private void loadSimCardOrderData() {
        OrderModel.getSimCardOrderDetail(this, mOrderId, new MyObserver<SimCardOrderResultBean>(this) {
            @Override
            public void onSuccess(int tag, String msg, SimCardOrderResultBean data) {
                // A missing body or info leaves the fields and views unchanged, so after a failed
                // first load the screen stays unbound.
                if (data == null || data.getInfo() == null) {
                    return;
                }
                // All three fields are replaced before binding because bindOrderDetailData and its
                // helpers read them rather than the response. A null trace or agency simply hides
                // its section.
                mOrderInfo = data.getInfo();
                mExpressTraceBean = data.getTraces();
                mAgency = data.getAgency();
                bindOrderDetailData();
            }

            @Override
            public void onFail(int tag, String msg, SimCardOrderResultBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String erroType) {
                showToast(erroType);
            }
        });
    }

    private void bindOrderDetailData() {
        // The status string picks the icon, payment rows and buttons. A status outside "0" to "5"
        // matches no case and leaves those views as they were, while the helpers below still run.
        mStatusTv.setText(mOrderInfo.getStatusText());
        switch (mOrderInfo.getStatus()) {
            // Only status "0" shows the cancel and pay buttons and starts the countdown, which
            // writes into mOrderInfoTv every second.
            case "0":
                mStatusIv.setImageResource(R.mipmap.order_icon_obiligation);
                mPaymentTipTv.setVisibility(View.GONE);
                mPaymentTv.setVisibility(View.GONE);
                bindRemainTimer();
                mChangeTakeSelfTv.setVisibility(View.GONE);
                mPurchaseBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.VISIBLE);
                mPayBtn.setVisibility(View.VISIBLE);
                mConfirmReceiveBtn.setVisibility(View.GONE);
                break;
            case "1": //待发货
                mStatusIv.setImageResource(R.mipmap.order_icon_unshipped);
                mOrderInfoTv.setVisibility(View.GONE);
                mPaymentTipTv.setVisibility(View.VISIBLE);
                mPaymentTv.setVisibility(View.VISIBLE);
                mPaymentTv.setText(mOrderInfo.getPaymentText());
                mPurchaseBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mPayBtn.setVisibility(View.GONE);
                mConfirmReceiveBtn.setVisibility(View.GONE);
                break;
            case "2": //待收货
                mStatusIv.setImageResource(R.mipmap.order_icon_unreceived);
                mOrderInfoTv.setText(R.string.str_order_auto_complete_tips);
                mPaymentTipTv.setVisibility(View.VISIBLE);
                mPaymentTv.setVisibility(View.VISIBLE);
                mPaymentTv.setText(mOrderInfo.getPaymentText());
                mPurchaseBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mPayBtn.setVisibility(View.GONE);
                mConfirmReceiveBtn.setVisibility(View.VISIBLE);
                break;
            // Only status "3" shows the change-pickup link; bindTakeSelfInfo also keys on "3" to
            // show the pickup code.
            case "3": //待提货
                mStatusIv.setImageResource(R.mipmap.order_icon_pickup);
                mOrderInfoTv.setVisibility(View.GONE);
                mPaymentTipTv.setVisibility(View.VISIBLE);
                mPaymentTv.setVisibility(View.VISIBLE);
                mPaymentTv.setText(mOrderInfo.getPaymentText());
                mChangeTakeSelfTv.setVisibility(View.VISIBLE);
                mPurchaseBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mPayBtn.setVisibility(View.GONE);
                mConfirmReceiveBtn.setVisibility(View.GONE);
                break;
            case "4":
                mStatusIv.setImageResource(R.mipmap.order_icon_complete);
                mOrderInfoTv.setVisibility(View.GONE);
                mPaymentTipTv.setVisibility(View.VISIBLE);
                mPaymentTv.setVisibility(View.VISIBLE);
                mPaymentTv.setText(mOrderInfo.getPaymentText());
                mChangeTakeSelfTv.setVisibility(View.GONE);
                mPurchaseBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mPayBtn.setVisibility(View.GONE);
                mConfirmReceiveBtn.setVisibility(View.GONE);
                break;
            case "5":
                mStatusIv.setImageResource(R.mipmap.order_icon_cancel);
                mOrderInfoTv.setVisibility(View.GONE);
                mPaymentTipTv.setVisibility(View.GONE);
                mPaymentTv.setVisibility(View.GONE);
                mChangeTakeSelfTv.setVisibility(View.GONE);
                mPurchaseBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                mPayBtn.setVisibility(View.GONE);
                mConfirmReceiveBtn.setVisibility(View.GONE);
                break;
        }
        // Order matters here, because bindReceiverInfo, bindTakeSelfInfo and bindExpressTraceInfo
        // can each write mOrderTypeTv and the pickup views, and the last writer wins. A status "3"
        // order is labelled as pickup even with a delivery address, and any non-empty trace
        // relabels the order as delivery. The pickup point block shows whenever the agency has a
        // name, even after bindReceiverInfo hid it.
        bindDepatureDate();
        bindOrderInfoData();
        bindReceiverInfo();
        bindTakeSelfInfo();
        bindExpressTraceInfo();
    }

    private void bindDepatureDate() {
        // The row shows only for a non-empty send date, and the date text is shown as received.
        if (!TextUtils.isEmpty(mOrderInfo.getSendDate())) {
            mDepatureDateLinear.setVisibility(View.VISIBLE);
            mDepatureDateTv.setText(mOrderInfo.getSendDate());
        } else {
            mDepatureDateLinear.setVisibility(View.GONE);
        }
    }

    private void bindExpressTraceInfo() {
        // Null, missing or empty steps hide the row and remove its listener, so the trace dialog
        // cannot be opened without data.
        if (mExpressTraceBean == null || mExpressTraceBean.getSteps() == null || mExpressTraceBean.getSteps().isEmpty()) {
            mExpressInfoRl.setVisibility(View.GONE);
            mExpressInfoRl.setOnClickListener(null);
        } else {
            mOrderTypeTv.setText(R.string.str_delivery_order);
            mExpressInfoRl.setVisibility(View.VISIBLE);
            mExpressInfoRl.setOnClickListener(this);
            // Only the first step is summarized; the full list goes to ExpressTraceBottomDialog on
            // click.
            ExpressTraceBean.ExpressTraceItemBean traceItemBean = mExpressTraceBean.getSteps().get(0);
            mExpressDetailTv.setText(traceItemBean.getRemark());
            mExpressTimeTv.setText(traceItemBean.getAcceptTime());
        }
    }

    private void bindTakeSelfInfo() {
        // Status "3" forces the pickup layout, overriding bindReceiverInfo: the receiver block and
        // delivery fee are hidden and the pickup code is shown.
        if ("3".equals(mOrderInfo.getStatus())) {
            mOrderTypeTv.setText(R.string.str_takeself_order);
            mReceiverInfoRl.setVisibility(View.GONE);
            mTakeSelfCodeLinear.setVisibility(View.VISIBLE);
            mExpressFee.setVisibility(View.GONE);
            mExpressFeeTv.setVisibility(View.GONE);
            mTakeSelfCodeTv.setText(mOrderInfo.getCode());
        } else if (TextUtils.isEmpty(mOrderInfo.getCode())) {
            mTakeSelfCodeLinear.setVisibility(View.GONE);
        }

        if (mAgency != null && !TextUtils.isEmpty(mAgency.getName())) {
            mTakeSelfPointLinear.setVisibility(View.VISIBLE);
            // The point block reuses the agent list item layout, so its selection marker is hidden
            // and its four text views are found by that item's ids.
            mTakeSelfPointLinear.findViewById(R.id.item_agent_selected_iv).setVisibility(View.GONE);
            TextView selfPointNameTv = (TextView) mTakeSelfPointLinear.findViewById(R.id.item_agent_name_tv);
            TextView selfPointAddressTv = (TextView) mTakeSelfPointLinear.findViewById(R.id.item_agent_address_tv);
            TextView selfPointTimeTv = (TextView) mTakeSelfPointLinear.findViewById(R.id.item_agent_time_tv);
            TextView selfPointPhoneTv = (TextView) mTakeSelfPointLinear.findViewById(R.id.item_agent_phone_tv);
            selfPointNameTv.setText(mAgency.getName());
            selfPointAddressTv.setText(mAgency.getAddress());
            selfPointTimeTv.setText(mAgency.getBusinessHours());
            selfPointPhoneTv.setText(mAgency.getTel());
        } else {
            mTakeSelfPointLinear.setVisibility(View.GONE);
        }
    }

    private void bindReceiverInfo() {
        AddressBean deliverinfo = mOrderInfo.getDeliverinfo();
        // No delivery info, or an empty receiver name, marks the order as pickup and hides the
        // address and fee. Otherwise it is a delivery order, and both pickup blocks are hidden.
        if (deliverinfo == null || TextUtils.isEmpty(deliverinfo.getName())) {
            mOrderTypeTv.setText(R.string.str_takeself_order);
            mReceiverInfoRl.setVisibility(View.GONE);
            mExpressFee.setVisibility(View.GONE);
            mExpressFeeTv.setVisibility(View.GONE);
        } else {
            mOrderTypeTv.setText(R.string.str_delivery_order);
            mReceiverInfoRl.setVisibility(View.VISIBLE);
            mTakeSelfCodeLinear.setVisibility(View.GONE);
            mTakeSelfPointLinear.setVisibility(View.GONE);
            mExpressFee.setVisibility(View.VISIBLE);
            mExpressFeeTv.setVisibility(View.VISIBLE);
            // Plus sign, currency and fee are joined with no separator; currency "HK$" and fee
            // "20" give "+HK$20".
            mExpressFeeTv.setText("+" + mOrderInfo.getCurrency() + mOrderInfo.getKdFee());
            mReceiverNameTv.setText(deliverinfo.getName());
            // The mobile number goes through StringUtil.encryptPhone before display, followed by a
            // space and the postcode.
            mReceiverInfoTv.setText(StringUtil.encryptPhone(deliverinfo.getMobile()) + " " + deliverinfo.getPostcode());
            mAddressTv.setText(deliverinfo.getAddress());
        }
    }

    private void bindOrderInfoData() {
        String currency = mOrderInfo.getCurrency();
        ImageLoaderUtils.loadImage(this, mOrderInfo.getIcon(), mFlagIv);
        mAreaTv.setText(mOrderInfo.getDistrictName());
        // The three parts join with no separator: "7", "days", "1GB" show as "7days1GB", so any
        // spacing must come from the values themselves.
        mDataPlanTv.setText(mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());
        mPriceTv.setText(currency + mOrderInfo.getPrice());
        mTotalPriceTv.setText(currency + mOrderInfo.getTotalPrice());
        // Amounts are the currency plus the raw amount string; the discount adds "- ", so "HK$"
        // and "10" read "- HK$10".
        mDiscountTv.setText("- " + currency + mOrderInfo.getDiscountAmount());
        mPayAmountTv.setText(currency + mOrderInfo.getPayAmount());
        mOrderIdTv.setText(mOrderInfo.getOrderNo());
        mCreateTimeTv.setText(mOrderInfo.getCreateAtText());
        // Quantity is shown as "x" plus the number, for example "x2".
        mCountTv.setText("x" + mOrderInfo.getNumber());
    }

    private void bindRemainTimer() {
        // Any running countdown is disposed first, so a reload in status "0" never leaves two
        // timers writing the same view.
        cancelTimer();
        // interval starts at tick 0, and take(times + 1) limits it to ticks 0 through times. With
        // times 3, ticks 0, 1 and 2 show 3, 2 and 1 seconds left, and tick 3 gives zero, which
        // stops the timer and cancels the order. With times 0 the first tick cancels at once.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(mOrderInfo.getTimes() + 1)
                .compose(RxHelper.observableIO2Main((LifecycleProvider) this))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long remaintime = mOrderInfo.getTimes() - aLong;
                        if (remaintime > 0) {
                            mOrderInfoTv.setText(getString(R.string.str_remain_pay_time, TimeUtils.formatTimeSecond(remaintime)));
                        } else {
                            // cancelOrder reloads the detail on success, and the next bind decides
                            // from the new status whether a countdown starts again.
                            cancelTimer();
                            cancelOrder();
                        }
                    }
                });
    }

    private void cancelTimer() {
        // Does nothing when no countdown was started or it has already been disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void deattachPresenter() {
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The pay, cancel, trace and purchase branches read mOrderInfo, so
        // they need a loaded detail. Each records a MobClickUtils event with the order id, and
        // some add the plan description, before acting.
        switch (v.getId()) {
            case R.id.scodetail_back_iv:
                finish();
                break;
            case R.id.scodetail_pay_btn:
                MobClickUtils.onEventType("E1101", "购卡", "order_id: " + mOrderId + "  info: " +
                        mOrderInfo.getDistrictName() + mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());
                getPaymentListData();
                break;
            case R.id.scodetail_cancel_btn:
                MobClickUtils.onEventType("E1102", "购卡", mOrderId);
                cancelOrder();
                break;
            case R.id.scodetail_dataplan_instruction_btn:
                MobClickUtils.onEventType("E1103", "购卡", mOrderId);
                showInstructionsDialog();
                break;
            case R.id.scodetail_express_info_rl:
                MobClickUtils.onEventType("E1105", "order_id: " + mOrderId + "  info: " +
                        mOrderInfo.getDistrictName() + mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());
                // The trace dialog is built once with the trace data of that moment; later reloads
                // replace mExpressTraceBean but do not pass it to the existing dialog.
                if (mExpressTraceDialog == null) {
                    mExpressTraceDialog = (ExpressTraceBottomDialog) new ExpressTraceBottomDialog(this).builder();
                    mExpressTraceDialog.setExpressTraceData(mExpressTraceBean);
                }
                mExpressTraceDialog.show();
                break;
            case R.id.scodetail_purchase_btn:
                MobClickUtils.onEventType("E1106", "购卡", "order_id: " + mOrderId + " status: " + mOrderInfo.getStatusText() + "  info: " +
                        mOrderInfo.getDistrictName() + mOrderInfo.getDays() + mOrderInfo.getDaysText() + mOrderInfo.getSpec());
                purchaseAgain();
                break;
            case R.id.scodetail_copy_tv:
                // Copies the text of mOrderIdTv, which holds the loaded order number rather than
                // the intent id.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mOrderIdTv.getText().toString());
                showToast(R.string.str_copy_success);
                break;
            case R.id.scodetail_use_instruction_btn:
                startActivity(new Intent(this, UseIntructionsActivity.class));
                break;
            case R.id.scodetail_confirm_order_btn:
                completeOrder();
                break;
        }
    }

    private void completeOrder() {
        // Uses the loaded order number. On success the refresh event is posted so other OrderEvent
        // subscribers can reload, then this screen reloads.
        OrderModel.completeSimCardOrder(this, mOrderInfo.getOrderNo(),
                new MyObserver<Object>(this) {
                    @Override
                    public void onSuccess(int tag, String msg, Object data) {
                        showToast(msg);
                        EventBus.getDefault().post(new OrderEvent("sim_order_status_refresh"));
                        // isBindSimCard is read before the reload call, so it comes from the
                        // detail shown when the user confirmed. "0" also opens the bind dialog;
                        // any other value, or null, only reloads.
                        if (mOrderInfo != null && "0".equalsIgnoreCase(mOrderInfo.getIsBindSimCard())) {
                            loadSimCardOrderData();
                            showBindCardDialog();
                        } else {
                            loadSimCardOrderData();
                        }
                    }

                    @Override
                    public void onFail(int tag, String msg, Object data) {
                        showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e, String erroType) {
                        showToast(erroType);
                    }
                });
    }

    private void showBindCardDialog() {
        String tips = getString(R.string.str_bind_card_tips);
        String btnpostitive = getString(R.string.str_bt_confirm);
        String btnnegative = getString(R.string.cancel);
        // The positive button starts binding by order, and the negative button does nothing
        // further. The trailing false is passed through to showActionDialog.
        showActionDialog(getString(R.string.str_bind_globol_simcard), tips, btnpostitive, btnnegative,
                new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPostiveBtnClick() {
                        bindSimCardByOrder();
                    }

                    @Override
                    public void onNegativeBtnClick() {
                    }
                }, false);
    }

    /**
     * Required by OnBottomGroupListener; closing the payment sheet without paying triggers no
     * action here.
     */
    @Override
    public void onCanelOrderPay() {
    }

    private void bindSimCardByOrder() {
        // Binds using the intent order id. Success opens MainActivity with action "go_mall" and
        // does not finish this screen.
        OrderModel.bindCardByOrder(this, mOrderId,
                new MyObserver<Object>(this) {
                    @Override
                    public void onSuccess(int tag, String msg, Object data) {
                        Intent intent = new Intent(SimCardOrderDetailActivity.this, MainActivity.class);
                        intent.putExtra("action", "go_mall");
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(int tag, String msg, Object data) {
                        showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e, String erroType) {
                        showToast(erroType);
                    }
                });
    }

    private void purchaseAgain() {
        // type "0" plus the plan id and days from the loaded detail are the parameters for
        // fetching the plan again.
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("plan_id", mOrderInfo.getPlanId());
        params.put("days", mOrderInfo.getDays());

        DataPlanModel.getDataPlanDetail(this, params,
                new MyObserver<CountryDataPlanBean.DataPlanBean>(this) {
                    @Override
                    public void onSuccess(int tag, String msg, CountryDataPlanBean.DataPlanBean data) {
                        if (data != null) {
                            // Price is rewritten as currency plus price before it is passed on, so
                            // "HK$" and "98" become "HK$98" and the confirm screen receives a
                            // display string in the price field.
                            data.setPrice(data.getCurrency() + data.getPrice());
                            Intent intent = new Intent(SimCardOrderDetailActivity.this,
                                    SimCardConfirmOrderActivity.class);
                            intent.putExtra("data", data);
                            // Started for a result so that a confirmed new order can close this
                            // detail in onActivityResult.
                            startActivityForResult(intent, REQUESTCODE_CONFIRM_ORDER);
                        }
                    }

                    @Override
                    public void onFail(int tag, String msg, CountryDataPlanBean.DataPlanBean data) {
                        showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e, String erroType) {
                        showToast(erroType);
                    }
                });
    }

    private void cancelOrder() {
        // Called both from the cancel button and from the countdown at zero. Success reloads this
        // screen and posts the refresh event for other subscribers.
        OrderModel.cancelSimCardOrder(this, mOrderInfo.getOrderNo(), new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int tag, String msg, Object data) {
                showToast(msg);
                loadSimCardOrderData();
                EventBus.getDefault().post(new OrderEvent("sim_order_status_refresh"));
            }

            @Override
            public void onFail(int tag, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String erroType) {
                showToast(erroType);
            }
        });
    }

    private void showInstructionsDialog() {
        // The instructions text lives in a static HomepageFragment field; when it is empty,
        // nothing is shown.
        if (TextUtils.isEmpty(HomepageFragment.DATAPLAN_INSTRUCTIONS)) {
            return;
        }
        if (mInstructionsDialog == null) {
            mInstructionsDialog = new DataplanInstructionDialog(this,
                    HomepageFragment.DATAPLAN_INSTRUCTIONS).builder();
        }
        // The dialog is built only once, so the current static text is set again on every show.
        mInstructionsDialog.show();
        mInstructionsDialog.setInstructionsStr(HomepageFragment.DATAPLAN_INSTRUCTIONS);
    }

    /**
     * 获取支付信息
     */
    private void getPaymentListData() {
        // "0" is the order type, matching the "order_type" value sent in submitOrderPayment. A
        // null body or payment list shows nothing and no message.
        OrderModel.getPaymentList(this,
                mOrderId, "0",
                new MyObserver<PaymentListResultBean>(this) {
                    @Override
                    public void onSuccess(int tag, String msg, PaymentListResultBean data) {
                        if (data != null && data.getPayment() != null) {
                            showPaymentDialog(data);
                        }
                    }

                    @Override
                    public void onFail(int tag, String msg, PaymentListResultBean data) {
                        showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e, String erroType) {
                        showToast(erroType);
                    }
                });
    }

    private void showPaymentDialog(PaymentListResultBean listBean) {
        // Built once with this activity as listener and marked not cancelable, so a pay or cancel
        // choice goes through the listener callbacks.
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentBottomSheetDialog(this).builder();
            mPaymentDialog.setOnBottomGroupListener(this);
            mPaymentDialog.setCancelable(false);
        }
        PaymentListResultBean.PaymentOrderInfoBean orderinfo = listBean.getOrder();
        // The title amount comes from the payment list's order info when present and falls back to
        // the loaded detail; "HK$" and "98" give "HK$98".
        if (orderinfo != null) {
            mPaymentDialog.setTitle(orderinfo.getCurrency() + orderinfo.getPayAmount());
        } else {
            mPaymentDialog.setTitle(mOrderInfo.getCurrency() + mOrderInfo.getPayAmount());
        }
        // The method list is replaced on every show, so a reopened sheet reflects the latest
        // response.
        mPaymentDialog.changeDataSource(listBean.getPayment());
        mPaymentDialog.show();
    }

    @Override
    public boolean onPaymentClick(PaymentGroupBean.PaymentBean paymentType) {
        // The boolean goes back to PaymentBottomSheetDialog; true is returned only when no method
        // was picked, after asking the user to pick one.
        if (paymentType == null) {
            showToast(getString(R.string.str_choose_payment_type));
            return true;
        }
        submitOrderPayment(paymentType);
        return false;
    }

    private void submitOrderPayment(PaymentGroupBean.PaymentBean payment) {
        Map<String, String> params = new HashMap<>();
        // order_no carries the intent id. The chosen payment code is sent and is also reused to
        // pick the client flow when the response arrives.
        params.put("order_no", mOrderId);
        params.put("payment", payment.getPayment());
        params.put("order_type", "0");
        OrderModel.payOrder(this, params,
                new MyObserver<OrderPaymentResultBean>(this) {
                    @Override
                    public void onSuccess(int tag, String msg, OrderPaymentResultBean data) {
                        if (data != null && data.getParameter() != null) {
                            handlePaymentData(payment.getPayment(), data.getParameter());
                        }
                    }

                    @Override
                    public void onFail(int tag, String msg, OrderPaymentResultBean data) {
                        showToast(msg);
                    }

                    @Override
                    public void onError(Throwable e, String erroType) {
                        showToast(erroType);
                    }
                });
    }

    private void handlePaymentData(String payment, OrderPaymentResultBean.OrderPaymentInfoBean infoBean) {
        // The code picks the flow. "paypal" opens the checkout URL in WebViewActivity. The Alipay
        // codes pass the app string to PayUtil.aliPay, and the WeChat codes parse it as JSON into
        // WxPayBean for PayUtil.wxPay. Any other code, or an empty app string, starts nothing.
        switch (payment) {
            case "paypal":
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", infoBean.getCheckout());
                startActivity(intent);
                break;
            case "alipay":
            case "alipayhk":
                if (!TextUtils.isEmpty(infoBean.getApp())) {
                    PayUtil.aliPay(this, payment, infoBean.getApp(), 0);
                }
                break;
            case "wechat":
            case "wechathk":
                if (!TextUtils.isEmpty(infoBean.getApp())) {
                    Gson gson = new Gson();
                    final WxPayBean wxPayInfo = gson.fromJson(infoBean.getApp(), WxPayBean.class);
                    PayUtil.wxPay(this, wxPayInfo);
                }
                break;
        }
    }

    /**
     * 支付宝，微信支付IPN回调
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 920)
    public void onPayEvent(PayEvent event) {
        // EventBus allows cancelEventDelivery only in a POSTING subscriber, which is why that mode
        // is used. Priority 920 delivers the event here before lower-priority subscribers, and
        // cancelling keeps it from reaching them.
        EventBus.getDefault().cancelEventDelivery(event);
        // POSTING runs on whatever thread posted the event, so the view updates and activity
        // starts below must be moved to the UI thread.
        runOnUiThread(new Runnable() {  //切换到主线程
            @Override
            public void run() {
                String payType = event.mPayType;
                if (TextUtils.isEmpty(payType)) {
                    return;
                }
                switch (payType) {
                    // A PayPal event only closes this screen; no status page opens for it.
                    case "paypal":
                        finish();
                        break;
                    case "alipay":
                    case "alipayhk":
                        // An Alipay event without a result map is ignored.
                        if (event.mAliPayResult != null) {
                            alipayCallback(event.mAliPayResult);
                        }
                        break;
                    case "wechat":
                    case "wechathk":
                        wxPayCallback(event.mWxPayResult); //处理微信支付结果
                        break;
                }
            }
        });
    }

    private void alipayCallback(Map<String, String> payResult) {
        // Only resultStatus chooses the branch; memo and result supply the message text.
        String resultStatus = payResult.get("resultStatus");
        String resultStr = payResult.get("result");
        String memo = payResult.get("memo");
        // "9000" opens the success page, and the two listed codes toast and reload. Any other
        // status opens the failure page only when memo or result has text; otherwise nothing
        // happens.
        if ("9000".equals(resultStatus)) {
            showPayStatusActivity(true);
        } else {
            if ("6001".equals(resultStatus) || "6004".equals(resultStatus)) { //6001:用户中途取消 6004:支付结果未知
                showToast(memo);
                loadSimCardOrderData();
            } else {
                if (!TextUtils.isEmpty(memo)) {
                    showToast(memo);
                    showPayStatusActivity(false);
                } else if (!TextUtils.isEmpty(resultStr)) {
                    showToast(resultStr);
                    showPayStatusActivity(false);
                }
            }
        }
    }

    private void showPayStatusActivity(boolean isSuccess) {
        // All extras of this screen's intent are copied first, so the "id" set afterwards
        // overrides any copied value, and type selects the success or failure page. This screen
        // then finishes, so going back skips the old detail.
        Intent intent = new Intent(this, PayStatusActivity.class);
        intent.putExtra("type",
                isSuccess ? PayStatusActivity.TYPE_SIMCARD_PAY_SUCCESS : PayStatusActivity.TYPE_SIMCARD_PAY_FAIL);
        intent.putExtras(getIntent());
        intent.putExtra("id", mOrderId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the repurchase flow closes this screen; other results keep it
        // open.
        if (requestCode == REQUESTCODE_CONFIRM_ORDER && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void wxPayCallback(BaseResp resp) {
        // Only pay responses are handled. errCode 0 opens the success page, -1 the failure page,
        // -2 toasts and reloads, and other codes do nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case -1:
                    LogUtils.log("支付fail");
                    showToast(R.string.str_pay_fail);
                    showPayStatusActivity(false);
                    break;
                case 0:
                    showToast(R.string.str_pay_success);
                    showPayStatusActivity(true);
                    break;
                case -2:
                    LogUtils.log("支付取消");
                    showToast(R.string.str_pay_cancel);
                    loadSimCardOrderData();
                    break;
            }
        }
    }
}
