/*
 * Runs the order-confirmation screen for a data plan sold with a SIM card. It reads the plan from
 * the launching intent and lets the user choose a quantity, a delivery mode (mail with an address
 * and courier, or pickup at an agent point), a coupon and a send date. Each change reprices
 * through the order-check endpoint, using parameters that initCheckOrderParams builds from the
 * shared selection fields. Submitting creates the order, then opens the payment sheet or the
 * status screen. Payment results arrive as an EventBus PayEvent, which leads to a status or
 * order-detail screen and finishes this activity.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.bean.AgentListBean;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.CouponListBean;
import com.brinelio.hotelmobile.triproaming.bean.ExpressBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderPaymentResultBean;
import com.brinelio.hotelmobile.triproaming.bean.PayEvent;
import com.brinelio.hotelmobile.triproaming.bean.PaymentGroupBean;
import com.brinelio.hotelmobile.triproaming.bean.PaymentListResultBean;
import com.brinelio.hotelmobile.triproaming.bean.WxPayBean;
import com.brinelio.hotelmobile.triproaming.commons.widget.couponbottomdialog.CouponListBottomDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.customtimepicker.TimePickerDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.customtimepicker.TimePickerDialogBuilder;
import com.brinelio.hotelmobile.triproaming.commons.widget.paybottomsheetdialog.PaymentBottomSheetDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.selectaddressbottomdialog.SelectAddressBottomDialog;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.model.OrderModel;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.address.AddAddressActivity;
import com.brinelio.hotelmobile.triproaming.module.homepage.HomepageFragment;
import com.brinelio.hotelmobile.triproaming.module.pay.PayStatusActivity;
import com.brinelio.hotelmobile.triproaming.module.simcardorder.SimCardOrderDetailActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.BaseResponse;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RetrofitUtils;
import com.brinelio.hotelmobile.triproaming.network.RxExceptionUtil;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.PayUtil;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click handler, the quantity field's TextWatcher, and the listener for the address,
 * coupon and payment bottom dialogs, so callbacks from all of them update the same selection
 * fields.
 */
public class SimCardConfirmOrderActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        SelectAddressBottomDialog.OnAddressSelectedListener, CouponListBottomDialog.OnCouponListener,
        PaymentBottomSheetDialog.OnBottomGroupListener {
    /**
     * Plan passed under the "data" extra. It is dereferenced without checks throughout, so the
     * launching intent must carry it.
     */
    private CountryDataPlanBean.DataPlanBean mDataPlanBean;
    private TextView mOriginPriceTv, mCouponTv, mExpireTv, mTotalPriceTv;
    private RelativeLayout mAddressRl;
    private ImageView mDecreseIv, mIncreaseIv;
    private EditText mNumEt;
    private LinearLayout mExpressLinear, mTakeSelfLinear, mExpressParentLinear, mTakeSelfListLinear;
    private TextView mTakeSelfTab, mMailTab, mAddressInfoTv;
    private TextView mDeliveryDescTv;
    /**
     * Last coupon-list response. It drives the coupon label and, through its latest use date, the
     * upper bound of the send-date picker.
     */
    private CouponListBean mCouponData;
    private CouponListBottomDialog mCouponDialog;
    /**
     * Couriers for the current address. Index i matches child i of mExpressLinear, which
     * OnExpressClickListener relies on.
     */
    private List<ExpressBean> mExpressData;
    private List<AddressBean> mAddressList;
    private List<AgentListBean> mAgentListBean;
    private PaymentBottomSheetDialog mPaymentDialog;
    private SelectAddressBottomDialog mSelectAddressDialog;
    private AddressBean mSelectedAddress;
    /**
     * Courier chosen in the mail tab. It stays null until a courier row is clicked, and its fee is
     * sent only while the mail tab is selected.
     */
    private ExpressBean mSelectExpress;
    /**
     * Coupon chosen in the coupon dialog. It is cleared when the quantity changes, when the coupon
     * list is rebound with available coupons, and when a check returns code 202.
     */
    private CouponListBean.CouponBean mSelectedCoupon;
    private AgentListBean.AgentBean mSelectedAgent;
    private RelativeLayout mAddressInfoRl;
    private LinearLayout mCouponLinear;
    private TextView mAddAddressTv, mReceiverTv, mAddressTv;
    /**
     * The three request codes tell onActivityResult how far to refresh the address state after
     * AddAddressActivity returns.
     */
    private final int REQUESTCODE_ADD_ADDRESS = 7;
    private final int REQUESTCODE_DIALOG_ADD_ADDRESS = 8;
    private final int REQUESTCODE_DIALOG_EDIT_ADDRESS = 9;
    private LayoutInflater mInflater;
    /**
     * Copied from the bound address by bindAddressInfo, because the on-screen phone is masked and
     * cannot be read back for submission.
     */
    private String mPostCode, mMobile;
    /**
     * Order number returned by order creation. It is used for the payment request and passed as
     * "id" to the status and order-detail screens.
     */
    private String mOrderId;
    private TextView mSelectDateTv;
    private LinearLayout mSelectedDateLinear;
    /**
     * Prefix shown before every amount. It is first guessed from the plan price, then replaced by
     * the server's currency after each successful check.
     */
    private String mCurrency;
    /**
     * Built on first use only, so its date range is fixed when the picker first opens.
     */
    private TimePickerDialog mTimePickerDialog;
    /**
     * Set once the agent list comes back empty. It stops the pickup tab from fetching again and
     * blocks submission in pickup mode.
     */
    private boolean mIsAgencyEmpty;

    @Override
    protected void initView() {
        // The plan must be read first, because the title, price and coupon request below all
        // depend on it.
        mDataPlanBean = (CountryDataPlanBean.DataPlanBean) getIntent().getSerializableExtra("data");
        initActionBar(getString(R.string.str_confirm_order));
        setTitleBarDividerVisible(false);
        mInflater = LayoutInflater.from(this);
        initTitleTab();
        mAddressRl = (RelativeLayout) findViewById(R.id.sco_address_rl);
        mSelectDateTv = (TextView) findViewById(R.id.sco_select_date_tv);
        mSelectedDateLinear = (LinearLayout) findViewById(R.id.sco_select_date_linear);
        mSelectedDateLinear.setOnClickListener(this);
        mDeliveryDescTv = (TextView) findViewById(R.id.sco_delivery_desc_tv);
        //init take self view
        mTakeSelfLinear = (LinearLayout) findViewById(R.id.sco_takeself_linear);
        mTakeSelfListLinear = (LinearLayout) findViewById(R.id.sco_takeself_list_linear);

        //init counter view
        initNumCounterView();
        mAddAddressTv = (TextView) findViewById(R.id.sco_addaddress_tv);
        mAddAddressTv.setOnClickListener(this);
        initAddressInfoView();
        mExpressParentLinear = (LinearLayout) findViewById(R.id.sco_express_parent_linear);
        mExpressLinear = (LinearLayout) findViewById(R.id.sco_express_linear);
        mCouponTv = (TextView) findViewById(R.id.sco_coupon_tv);
        mCouponLinear = (LinearLayout) findViewById(R.id.sco_coupon_linear);
        ImageView flagIv = (ImageView) findViewById(R.id.sco_flag_iv);
        TextView titleTv = (TextView) findViewById(R.id.sco_dataplan_title_tv);
        mOriginPriceTv = (TextView) findViewById(R.id.sco_origin_price_tv);
        mExpireTv = (TextView) findViewById(R.id.sco_expire_tv);
        mTotalPriceTv = (TextView) findViewById(R.id.sco_order_price_tv);

        ImageLoaderUtils.loadImage(SimCardConfirmOrderActivity.this, mDataPlanBean.getIcon(), flagIv);
        // Title joins district name, day count, day text and spec name, then appends a fixed
        // suffix string.
        titleTv.setText(mDataPlanBean.getDisctrictName() + mDataPlanBean.getDays() + mDataPlanBean.getDaysText() + mDataPlanBean
                .getSpecName() + getString(R.string.str_contain_global_simcard));
        String totalPrice = mDataPlanBean.getPrice();
        mOriginPriceTv.setText(totalPrice);
        mTotalPriceTv.setText(totalPrice);
        // The currency is guessed from the price's first character. For "$12.5" it becomes "$",
        // while for "12.5" the first character is numeric so the prefix is empty.
        String currencyStr = totalPrice.substring(0, 1);
        mCurrency = RegexUtils.isNumeric(currencyStr) ? "" : currencyStr;

        //init button
        findViewById(R.id.sco_submit_btn).setOnClickListener(this);

        // Starts in mail mode with the pickup list hidden. No check runs here, so the total shows
        // the plan price until the first repricing.
        mMailTab.setSelected(true);
        mTakeSelfTab.setSelected(false);
        mTakeSelfLinear.setVisibility(View.GONE);
        changeDeliveryDescState(true);
        // Registration lets onPayEvent receive payment results; deattachPresenter unregisters it.
        EventBus.getDefault().register(SimCardConfirmOrderActivity.this);
    }

    private void initTitleTab() {
        mMailTab = (TextView) findViewById(R.id.so_mail_tab);
        mMailTab.setOnClickListener(this);
        mTakeSelfTab = (TextView) findViewById(R.id.so_takeself_tab);
        mTakeSelfTab.setOnClickListener(this);
    }

    private void initAddressInfoView() {
        mAddressInfoRl = (RelativeLayout) findViewById(R.id.sco_addressinfo_rl);
        mAddressInfoRl.setOnClickListener(this);
        mReceiverTv = (TextView) findViewById(R.id.sco_address_receiver_tv);
        mAddressInfoTv = (TextView) findViewById(R.id.sco_address_info_tv);
        mAddressTv = (TextView) findViewById(R.id.sco_address_tv);
    }

    private void initNumCounterView() {
        mDecreseIv = (ImageView) findViewById(R.id.sco_num_decrease_iv);
        mDecreseIv.setOnClickListener(this);
        mNumEt = (EditText) findViewById(R.id.sco_count_et);
        mNumEt.addTextChangedListener(this);
        mIncreaseIv = (ImageView) findViewById(R.id.sco_num_increase_iv);
        mIncreaseIv.setOnClickListener(this);
        // skipInitialValue stops the field's starting text from firing a check. The 500 ms
        // debounce collapses quick edits, so three fast taps on the plus button send one request
        // for the final number.
        RxTextView.textChanges(mNumEt)
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // Empty text is dropped here; afterTextChanged separately resets an empty
                        // field to "1", which then passes.
                        return charSequence.length() > 0;
                    }
                })
                .flatMap(new Function<CharSequence, ObservableSource<BaseResponse<OrderBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<OrderBean>> apply(CharSequence charSequence) throws Exception {
                        //数量改变，清除优惠
                        mSelectedCoupon = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                            }
                        });
                        Map<String, String> mapTotal = initCheckOrderParams();
                        return RetrofitUtils.getApiService().checkOrder(mapTotal);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        showToast(RxExceptionUtil.exceptionHandler(throwable));
                    }
                })
                .retry()
                .subscribe(new MyObserver<OrderBean>(SimCardConfirmOrderActivity.this, false) {
                    @Override
                    public void onSuccess(int code, String msg, OrderBean data) {
                        dismissLoading();
                        // On success the total is updated and coupons are fetched again for the
                        // server's new total. That fetch rebinds the coupon label and availability
                        // for the new quantity.
                        if (data != null && !TextUtils.isEmpty(data.getPayAmount())) {
                            mCurrency = data.getCurrency();
                            mTotalPriceTv.setText(mCurrency + data.getPayAmount());
                            //请求优惠券信息
                            getOrderCouponData(data.getTotalPrice());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, OrderBean data) {
                        dismissLoading();
                        showToast(msg);
                        // Code 202 is handled by dropping the coupon, refetching coupons for the
                        // returned total, and showing the server's pay amount.
                        if (code == 202) {
                            //优惠券不可用
                            mSelectedCoupon = null;
                            //请求优惠券信息
                            getOrderCouponData(data.getTotalPrice());
                            mCurrency = data.getCurrency();
                            mTotalPriceTv.setText(mCurrency + data.getPayAmount());
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        dismissLoading();
                        showToast(errorMsg);
                    }
                });
    }

    @Override
    protected void initData() {
        // Passing true binds an address and loads couriers for it. Coupons are requested with the
        // plan price passed through RegexUtils.getNumber, since that price may begin with a
        // currency symbol.
        loadMyAddress(true);
        getOrderCouponData(RegexUtils.getNumber(mDataPlanBean.getPrice()));
    }

    /**
     * Shows the delivery note only in mail mode and only when it is non-empty. It reads the static
     * HomepageFragment.mHomePageBean, which must already be set when this screen opens.
     */
    private void changeDeliveryDescState(boolean isMail) {
        if (isMail && !TextUtils.isEmpty(HomepageFragment.mHomePageBean.getDeliveryDesc())) {
            mDeliveryDescTv.setText(HomepageFragment.mHomePageBean.getDeliveryDesc());
            mDeliveryDescTv.setVisibility(View.VISIBLE);
        } else {
            mDeliveryDescTv.setVisibility(View.GONE);
        }
    }

    /**
     * 请求优惠券信息
     */
    private void getOrderCouponData(String totalPrice) {
        // Type "0" is the same order type sent by the check, create and payment-list requests in
        // this activity.
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("price", totalPrice);
        map.put("plan_id", mDataPlanBean.getPlanId());
        map.put("district_id", String.valueOf(mDataPlanBean.getDistrictId()));

        OrderModel.getOrderCoupon(SimCardConfirmOrderActivity.this, map, new MyObserver<CouponListBean>
                (SimCardConfirmOrderActivity.this, false) {
            @Override
            public void onSuccess(int code, String msg, CouponListBean data) {
                // Stores the response, shows its latest use date, and rebinds the coupon row.
                mCouponData = data;
                mExpireTv.setText(getString(R.string.str_latest_use_time, data.getLastUseDate()));
                bindCouponData();
            }

            // Failures are ignored, leaving the earlier coupon data and label in place.
            @Override
            public void onFail(int code, String msg, CouponListBean data) {

            }

            @Override
            public void onError(Throwable e, String errorMsg) {

            }
        });
    }

    private void bindCouponData() {
        //显示优惠券
        if (mCouponData == null || (mCouponData.getAvailableCouponNum() == 0 && mCouponData.getNoAvailableCouponNum
                () == 0)) {
            mCouponTv.setText(R.string.str_no_coupon);
            mCouponTv.setTextColor(getResources().getColor(R.color.common_gray_99));
            mCouponLinear.setOnClickListener(null);
        } else {
            if (mCouponData != null) {
                // With usable coupons, any earlier choice is dropped and the count is shown.
                // Because of this, every coupon refetch also clears a selected coupon.
                if (mCouponData.getAvailableCouponNum() > 0) {
                    //有可用优惠券
                    mSelectedCoupon = null;
                    mCouponTv.setText(getString(R.string.str_available_coupon_count, mCouponData.getAvailableCouponNum
                            ()));
                    mCouponTv.setTextColor(getResources().getColor(R.color.common_blue));
                    mCouponLinear.setOnClickListener(this);
                } else {
                    // With only unusable coupons the row stays clickable, so the dialog can still
                    // list them.
                    mCouponTv.setText(R.string.str_no_available_coupon);
                    mCouponTv.setTextColor(getResources().getColor(R.color.common_gray_99));
                    mCouponLinear.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 加载物流信息
     */
    private void loadExpressList() {
        // Couriers are loaded only when the address has a non-empty area; the request itself is
        // keyed by the address's district.
        if (mSelectedAddress != null && !TextUtils.isEmpty(mSelectedAddress.getArea())) {
            //加载物流
            OrderModel.getExpressList(SimCardConfirmOrderActivity.this, mSelectedAddress.getDistrict(), new MyObserver<BaseListBean<ExpressBean>>
                    (SimCardConfirmOrderActivity.this, false) {
                @Override
                public void onSuccess(int code, String msg, BaseListBean<ExpressBean> data) {
                    bindExpressList(data);
                }

                @Override
                public void onFail(int code, String msg, BaseListBean<ExpressBean> data) {
                    showToast(msg);
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
    }

    private void bindExpressList(BaseListBean<ExpressBean> data) {
        // Old rows are removed first so reloading for a new address does not stack duplicate
        // courier rows.
        mExpressLinear.removeAllViews();
        if (data != null && data.getList() != null) {
            mExpressData = data.getList();
            for (int i = 0; i < mExpressData.size(); i++) {
                View expressItemView = mInflater.inflate(R.layout.item_express, mExpressLinear, false);
                mExpressLinear.addView(expressItemView);
                TextView nameTv = (TextView) expressItemView.findViewById(R.id.item_express_name_tv);
                TextView priceTv = (TextView) expressItemView.findViewById(R.id.item_express_price_tv);
                ImageView selectIv = (ImageView) expressItemView.findViewById(R.id.item_express_selected_iv);

                ExpressBean expressBean = mExpressData.get(i);
                nameTv.setText(expressBean.getShippingName());
                // A fee suffix such as "(+$10)" is shown only for a positive shipping price.
                if (expressBean.getShippingPrice() > 0) {
                    priceTv.setText("(+" + mCurrency + expressBean.getShippingPrice() + ")");
                }

                // The earlier selection is matched by shipping code, because the bean objects are
                // new after each reload.
                if (mSelectExpress != null && mSelectExpress.getShippingCode().equals(expressBean.getShippingCode())) {
                    selectIv.setImageResource(R.mipmap.order_icon_select);
                } else {
                    selectIv.setImageResource(R.mipmap.order_icon_unselect);
                }

                expressItemView.setOnClickListener(new OnExpressClickListener(expressBean));
                // The first row is clicked on purpose: this selects the first courier and
                // reprices. At i == 0 only that row exists, so the click marks just it, and later
                // rows get their icon from the code comparison above, which now matches row 0.
                if (i == 0) {
                    //默认选中第一个
                    expressItemView.performClick();
                }
            }
        }
    }

    /**
     * With true, an address is rebound and couriers are reloaded. With false, only the visible
     * list and the dialog data change, and the current selection is kept.
     */
    private void loadMyAddress(boolean dealWithFirstAddress) {
        //显示地址
        UserModel.getAddressList(SimCardConfirmOrderActivity.this, new MyObserver<BaseListBean<AddressBean>>
                (SimCardConfirmOrderActivity.this, false) {
            @Override
            public void onSuccess(int code, String msg, BaseListBean<AddressBean> data) {
                // A null response changes nothing. An empty list shows the add-address prompt in
                // place of the address card.
                if (data != null) {
                    mAddressList = data.getList();
                    if (mAddressList == null || mAddressList.isEmpty()) {
                        mAddAddressTv.setVisibility(View.VISIBLE);
                        mAddressInfoRl.setVisibility(View.GONE);
                    } else {
                        mAddAddressTv.setVisibility(View.GONE);
                        mAddressInfoRl.setVisibility(View.VISIBLE);
                        if (dealWithFirstAddress) {
                            //绑定第一个地址
                            AddressBean addressBean = mAddressList.get(0);
                            //是否绑定选中过的地址
                            for (AddressBean bean : mAddressList) {
                                if (mSelectedAddress != null && bean.getAddressId() == mSelectedAddress.getAddressId()) {
                                    addressBean = bean;
                                    break;
                                }
                            }
                            bindAddressInfo(addressBean);
                            loadExpressList();
                        }
                        // The dialog, once created, is given the new list even when no rebinding
                        // happens, so an address added from the dialog appears in it.
                        if (mSelectAddressDialog != null) {
                            //更新底部对话框
                            mSelectAddressDialog.changeDataSource(mAddressList);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, BaseListBean<AddressBean> data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * The selection lives partly in these views: submitOrder reads the receiver and address text
     * back from them, and mMobile and mPostCode.
     */
    private void bindAddressInfo(AddressBean addressBean) {
        mSelectedAddress = addressBean;
        mMobile = addressBean.getMobile();
        mPostCode = addressBean.getPostcode();
        mReceiverTv.setText(addressBean.getConsignee());
        // The phone is displayed through StringUtil.encryptPhone, while the unmodified number is
        // kept in mMobile for the order request.
        mAddressInfoTv.setText(StringUtil.encryptPhone(addressBean.getMobile()) + " " + addressBean.getPostcode());
        mAddressTv.setText(addressBean.getDistrict() + " " + addressBean.getAddress());
    }

    @Override
    protected void deattachPresenter() {
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(SimCardConfirmOrderActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sco_num_decrease_iv:
                refreshCounter(false);
                break;
            case R.id.sco_num_increase_iv:
                refreshCounter(true);
                break;
            case R.id.sco_addaddress_tv:
                Intent addAddressIntent = new Intent(SimCardConfirmOrderActivity.this, AddAddressActivity.class);
                startActivityForResult(addAddressIntent, REQUESTCODE_ADD_ADDRESS);
                break;
            case R.id.sco_addressinfo_rl:
                //showSelectAddress
                showSelectAddressDialog();
                break;
            case R.id.sco_coupon_linear:
                //showCouponList
                showCouponDialog();
                break;
            case R.id.so_mail_tab:
                // The isSelected guard keeps a tap on the already active tab from toggling views
                // or sending another check.
                if (!mMailTab.isSelected()) {
                    changeDeliveryDescState(true);
                    mMailTab.setSelected(true);
                    mTakeSelfTab.setSelected(false);
                    mSelectedDateLinear.setVisibility(View.VISIBLE);
                    mAddressRl.setVisibility(View.VISIBLE);
                    mTakeSelfLinear.setVisibility(View.GONE);
                    mExpressParentLinear.setVisibility(View.VISIBLE);
                    // Repricing is needed because initCheckOrderParams adds the courier fee only
                    // while the mail tab is selected.
                    checkOrder(false);
                }
                break;
            case R.id.so_takeself_tab:
                // Pickup mode hides the date, address and courier views. The agent list is fetched
                // only the first time, and never again once it is known to be empty.
                if (!mTakeSelfTab.isSelected()) {
                    changeDeliveryDescState(false);
                    mMailTab.setSelected(false);
                    mTakeSelfTab.setSelected(true);
                    mSelectedDateLinear.setVisibility(View.GONE);
                    mTakeSelfLinear.setVisibility(View.VISIBLE);
                    mExpressParentLinear.setVisibility(View.GONE);
                    mAddressRl.setVisibility(View.GONE);
                    if (mAgentListBean == null && !mIsAgencyEmpty) {
                        initAgentListBean();
                    }
                    // Reprices without the shipping fee.
                    checkOrder(false);
                }
                break;
            case R.id.sco_submit_btn:
                //提交订单
                submitOrder();
                break;
            case R.id.sco_select_date_linear:
                showDatePickerDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The picker runs from today to the coupon list's latest use date, parsed as yyyy-MM-dd, or to
     * one year ahead when there is no such date.
     */
    private void showDatePickerDialog() {
        if (mTimePickerDialog == null) {
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            if (mCouponData == null || TextUtils.isEmpty(mCouponData.getLastUseDate())) {
                //默认没有优惠券，有效日期为一年
                endDate.add(Calendar.YEAR, 1);
            } else {
                try {
                    endDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(mCouponData.getLastUseDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            mTimePickerDialog = (TimePickerDialog) new TimePickerDialogBuilder(SimCardConfirmOrderActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The chosen day is shown as yyyy-MM-dd, and submitOrder sends this text as
                    // send_date.
                    mSelectDateTv.setText(dateFormat.format(date));
                }
            }).setRangDate(startDate, endDate).build();
        }
        mTimePickerDialog.show();
    }

    /**
     * Priority 1000 in POSTING mode makes this subscriber run first, on the poster's thread.
     * EventBus allows cancelEventDelivery only in that mode, and calling it keeps lower-priority
     * subscribers from seeing the event.
     */
    @Subscribe(priority = 1000, threadMode = ThreadMode.POSTING)
    public void onPayEvent(final PayEvent event) {
        EventBus.getDefault().cancelEventDelivery(event);//传递到主activity后，取消事件传递，即只让主activity收到
        //于UI线程中运行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payment sheet cannot be cancelled by the user, so it is closed here before
                // any result handling.
                closePaymentDialog();
                //处理支付结果回调
                String payType = event.mPayType;
                if (!TextUtils.isEmpty(payType)) {
                    switch (payType) {
                        // For "paypal" the activity simply finishes, with no status screen.
                        case "paypal":
                            //如果是paypal
                            finish();
                            break;
                        case "wechat":
                        case "wechathk":
                            //微信
                            wxPayCallback(event.mWxPayResult);
                            break;
                        // The alipay result map may be null; it is passed on only when present.
                        case "alipay":
                        case "alipayhk":
                            //支付宝
                            if (event.mAliPayResult != null) {
                                alipayCallback(event.mAliPayResult);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void closePaymentDialog() {
        //关闭底部dialog
        if (mPaymentDialog != null && mPaymentDialog.isShowing()) {
            mPaymentDialog.dismiss();
        }
    }

    /**
     * 支付宝回调
     */
    private void alipayCallback(Map<String, String> payResult) {
        // Reads the three keys of the result map: resultStatus picks the branch, while memo and
        // result supply the message.
        String resultStatus = payResult.get("resultStatus");
        String result = payResult.get("result");
        String memo = payResult.get("memo");
        // Status "9000" leads to the success screen.
        if ("9000".equals(resultStatus)) {
            //交易成功
            showPayStatusActivity(true);
        } else if ("6001".equals(resultStatus) || "6004".equals(resultStatus)) {
            //取消时显示
            showToast(memo);
            Intent orderDetailIntent = new Intent(SimCardConfirmOrderActivity.this, SimCardOrderDetailActivity.class);
            orderDetailIntent.putExtra("id", mOrderId);
            startActivity(orderDetailIntent);
            setResult(RESULT_OK);
            finish();
        } else {
            // Any other status shows memo, or result if memo is empty, then the failure screen.
            // When both are empty nothing happens and this screen stays open.
            if (!TextUtils.isEmpty(memo)) {
                showToast(memo);
                showPayStatusActivity(false);
            } else if (!TextUtils.isEmpty(result)) {
                showToast(result);
                showPayStatusActivity(false);
            }
        }
    }

    /**
     * Forwards every launch extra, including the plan under "data", then sets "id" to the order
     * number. RESULT_OK and finish() close this screen once the status screen opens.
     */
    private void showPayStatusActivity(boolean paidSucess) {
        Intent payStatusIntent = new Intent(SimCardConfirmOrderActivity.this, PayStatusActivity.class);
        payStatusIntent.putExtra("type", paidSucess ? PayStatusActivity.TYPE_SIMCARD_PAY_SUCCESS : PayStatusActivity
                .TYPE_SIMCARD_PAY_FAIL);
        payStatusIntent.putExtras(getIntent());
        payStatusIntent.putExtra("id", mOrderId);
        startActivity(payStatusIntent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 微信支付回调
     */
    private void wxPayCallback(BaseResp resp) {
        // Only responses whose type is 5 are handled, and other types are ignored. Within that,
        // errCode 0 leads to success, -1 to failure, and -2 to the order-detail screen.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0:
                    //支付成功
                    showToast(R.string.str_pay_success);
                    showPayStatusActivity(true);
                    break;
                case -1:
                    //失败
                    LogUtils.log("支付fail");
                    showToast(R.string.str_pay_fail);
                    showPayStatusActivity(false);
                    break;
                case -2:
                    //取消支付
                    LogUtils.log("支付取消");
                    showToast(R.string.str_pay_cancel);
                    Intent orderDetailIntent = new Intent(SimCardConfirmOrderActivity.this, SimCardOrderDetailActivity.class);
                    orderDetailIntent.putExtra("id", mOrderId);
                    startActivity(orderDetailIntent);
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Both strings come from the address views and stay empty until bindAddressInfo has run,
        // which is what the mail check below relies on.
        String name = mReceiverTv.getText().toString();
        String address = mAddressTv.getText().toString();
        // Mail orders need a bound receiver and a chosen courier. Pickup orders need stock and a
        // selected agent point. Each failed check toasts and stops before any request is sent.
        if (mMailTab.isSelected()) {
            //邮寄到家
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
                //判断是否选择地址
                showToast(getString(R.string.str_pls_selected_receiver_info));
                return;
            } else if (mSelectExpress == null) {
                //判断是否选择物流
                showToast(getString(R.string.str_express_mail));
                return;
            }
        } else if (mTakeSelfTab.isSelected()) {
            //自己提货
            if (mIsAgencyEmpty) {
                showToast(R.string.str_inventory_empty);
                return;
            } else if (mSelectedAgent == null) {
                showToast(R.string.str_takeself_code_tips);
                return;
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("plan_id", mDataPlanBean.getPlanId());
        map.put("days", mDataPlanBean.getDays());
        map.put("spec", mDataPlanBean.getSpecName());
        // The raw field text is sent. afterTextChanged resets empty, "0" or non-numeric text to
        // "1" and strips leading zeros, so this is normally a positive integer string.
        map.put("number", mNumEt.getText().toString());
        map.put("icon", mDataPlanBean.getIcon());
        map.put("district_name", mDataPlanBean.getDisctrictName());
        if (mSelectedCoupon != null) {
            //select coupons
            map.put("couponcode", mSelectedCoupon.getCouponcode());
        }
        // Mail orders carry the receiver details. send_date is included only when a date was
        // picked.
        if (mMailTab.isSelected()) {
            map.put("name", name);
            map.put("postcode", mPostCode);
            map.put("mobile", mMobile);
            map.put("address", address);
            if (!TextUtils.isEmpty(mSelectDateTv.getText())) {
                map.put("send_date", mSelectDateTv.getText().toString());
            }
            //物流
            if (mSelectExpress != null) {
                //添加物流信息
                map.put("kd_name", mSelectExpress.getShippingCode());
                map.put("kd_fee", String.valueOf(mSelectExpress.getShippingPrice()));
            }
        } else if (mTakeSelfTab.isSelected()) {
            map.put("agency_id", mSelectedAgent.getId());
        }
        // Logs an analytics event, with the full request map as its label, before the order is
        // created.
        MobClickUtils.onEventType("E0502", "购卡确认订单", map.toString());
        LogUtils.log("create simcard params  " + map);
        OrderModel.createSimCardOrder(SimCardConfirmOrderActivity.this, map, new MyObserver<OrderBean>
                (SimCardConfirmOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, OrderBean data) {
                if (data != null) {
                    // isPay "1" means payment is needed, so the payment methods are fetched. "0"
                    // means nothing is due and the success screen opens directly. Any other value
                    // does nothing.
                    if ("1".equals(data.getIsPay())) {
                        getPaymentListData(data.getOrderNo());
                    } else if ("0".equals(data.getIsPay())) {
                        //跳转到订单
                        mOrderId = data.getOrderNo();
                        showPayStatusActivity(true);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, OrderBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void getPaymentListData(final String orderNum) {
        // mOrderId is set only when a payment list actually arrives, just before the sheet is
        // shown.
        OrderModel.getPaymentList(SimCardConfirmOrderActivity.this, orderNum, "0", new MyObserver<PaymentListResultBean>
                (SimCardConfirmOrderActivity.this, false) {
            @Override
            public void onSuccess(int code, String msg, PaymentListResultBean data) {
                if (data != null && data.getPayment() != null) {
                    mOrderId = orderNum;
                    showPaymentDialog(data);
                }
            }

            @Override
            public void onFail(int code, String msg, PaymentListResultBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void showPaymentDialog(PaymentListResultBean data) {
        // The sheet is built once and cannot be cancelled, so it only closes through a payment
        // result or the onCanelOrderPay callback.
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentBottomSheetDialog(SimCardConfirmOrderActivity.this).builder();
            mPaymentDialog.setOnBottomGroupListener(this);
            mPaymentDialog.setCancelable(false);
        }

        PaymentListResultBean.PaymentOrderInfoBean orderBean = data.getOrder();
        // The title uses the server's currency and amount, falling back to the displayed total
        // when the response has no order info.
        if (orderBean != null) {
            mPaymentDialog.setTitle(orderBean.getCurrency() + orderBean.getPayAmount());
        } else {
            mPaymentDialog.setTitle(mTotalPriceTv.getText().toString());
        }
        mPaymentDialog.changeDataSource(data.getPayment());
        mPaymentDialog.show();
    }

    private void showCouponDialog() {
        if (mCouponDialog == null) {
            mCouponDialog = new CouponListBottomDialog(SimCardConfirmOrderActivity.this).builder();
            mCouponDialog.setOnCouponListener(this);
        }
        // The current coupon code is passed so the dialog can mark it; null means nothing is
        // selected.
        String selectedCouponCode = null;
        if (mSelectedCoupon != null) {
            selectedCouponCode = mSelectedCoupon.getCouponcode();
        }
        mCouponDialog.changeDataSource(mCouponData, selectedCouponCode);
        mCouponDialog.show();
    }

    private void showSelectAddressDialog() {
        // Does nothing until at least one address is loaded. The dialog is created once with the
        // list, and later lists reach it through changeDataSource in loadMyAddress.
        if (mAddressList != null && !mAddressList.isEmpty()) {
            if (mSelectAddressDialog == null) {
                mSelectAddressDialog = new SelectAddressBottomDialog(SimCardConfirmOrderActivity.this, mAddressList).builder();
                if (mSelectedAddress != null) {
                    mSelectAddressDialog.setSelectedAddress(mSelectedAddress.getAddressId());
                }
                mSelectAddressDialog.setOnAddressSelectedListener(this);
            }
            mSelectAddressDialog.show();
        }
    }

    private void refreshCounter(boolean isPlus) {
        String numStr = mNumEt.getText().toString();
        if (RegexUtils.isNumeric(numStr)) {
            int count = Integer.valueOf(numStr);
            // Button steps are clamped to 1..999: plus at "999" stays 999 and minus at "1" stays
            // 1. setText still fires the text watchers and the Rx stream even when the value is
            // unchanged.
            if (isPlus && count < 999) {
                count++;
            } else if (!isPlus && count > 1) {
                count--;
            }
            setDecreaseBtnState(count);
            mNumEt.setText(String.valueOf(count));
            mNumEt.setSelection(mNumEt.getText().length());
        } else {
            // Non-numeric text is reset to "1".
            resetCounter();
        }
    }

    private void initAgentListBean() {
        //加载网点信息
        OrderModel.getAgentList(SimCardConfirmOrderActivity.this, new MyObserver<BaseListBean<AgentListBean>>
                (SimCardConfirmOrderActivity.this) {
            @Override
            public void onSuccess(int code, String msg, BaseListBean<AgentListBean> data) {
                // An empty or null list sets mIsAgencyEmpty and shows the out-of-stock row;
                // otherwise the list is stored and rendered.
                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                    //显示库存不足
                    mIsAgencyEmpty = true;
                    bindEmptyAgentView();
                } else {
                    if (data != null) {
                        mAgentListBean = data.getList();
                        bindAgentListBean();
                    }
                }
            }

            // Adds a 52 dp tall red text row into the pickup list in place of any agent groups.
            private void bindEmptyAgentView() {
                TextView emptyTv = new TextView(SimCardConfirmOrderActivity.this);
                emptyTv.setText(R.string.str_inventory_empty);
                emptyTv.setTextColor(getResources().getColor(R.color.common_red_f9));
                emptyTv.setTextSize(15);
                emptyTv.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(SimCardConfirmOrderActivity.this, 52));
                emptyTv.setLayoutParams(params);
                mTakeSelfListLinear.addView(emptyTv);
            }

            @Override
            public void onFail(int code, String msg, BaseListBean<AgentListBean> data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * Renders one expandable group per area, each holding its pickup-point rows. A single
     * OnAgentSelectListener is shared so that only one point across all groups is marked selected.
     */
    private void bindAgentListBean() {
        View defaultView = null;
        OnAgentSelectListener agentSelectListener = new OnAgentSelectListener();
        for (int i = 0; i < mAgentListBean.size(); i++) {
            final AgentListBean agentListBean = mAgentListBean.get(i);
            View agentListItemView = mInflater.inflate(R.layout.item_takeself, mTakeSelfListLinear, false);
            mTakeSelfListLinear.addView(agentListItemView);
            LinearLayout mainLinear = (LinearLayout) agentListItemView.findViewById(R.id.item_takeself_main_linear);
            TextView areaTv = (TextView) agentListItemView.findViewById(R.id.item_takeself_area_tv);
            TextView descTv = (TextView) agentListItemView.findViewById(R.id.item_takeself_desc_tv);
            final ImageView arrowIv = (ImageView) agentListItemView.findViewById(R.id.item_takeself_arrow_iv);
            final LinearLayout pointLinear = (LinearLayout) agentListItemView.findViewById(R.id.item_takeself_point_linear);

            areaTv.setText(agentListBean.getTitle());
            descTv.setText("(" + agentListBean.getTag() + ")");
            if (i == 0) {
                defaultView = mainLinear;
            }
            mainLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Visibility and arrow are set from the old isShownDetail value before it is
                    // flipped. A shown group is hidden with the "more" arrow, and a hidden one is
                    // shown with the "fold" arrow.
                    pointLinear.setVisibility(agentListBean.isShownDetail() ? View.GONE : View.VISIBLE);
                    arrowIv.setImageResource(agentListBean.isShownDetail() ? R.mipmap.order_icon_more : R.mipmap.order_icon_fol);
                    agentListBean.setShownDetail(!agentListBean.isShownDetail());
                }
            });

            List<AgentListBean.AgentBean> pointList = agentListBean.getSublist();
            if (pointList != null) {
                for (AgentListBean.AgentBean agentBean : pointList) {
                    View pointView = mInflater.inflate(R.layout.item_takeself_point, pointLinear, false);
                    // The tag carries the point's bean, which the shared listener reads to set
                    // mSelectedAgent.
                    pointView.setTag(agentBean);
                    pointLinear.addView(pointView);

                    TextView nameTv = (TextView) pointView.findViewById(R.id.item_agent_name_tv);
                    TextView addressTv = (TextView) pointView.findViewById(R.id.item_agent_address_tv);
                    TextView phoneTv = (TextView) pointView.findViewById(R.id.item_agent_phone_tv);
                    TextView timeTv = (TextView) pointView.findViewById(R.id.item_agent_time_tv);
                    ImageView selectedIv = (ImageView) pointView.findViewById(R.id.item_agent_selected_iv);
                    //显示选择图标
                    selectedIv.setVisibility(View.VISIBLE);

                    nameTv.setText(agentBean.getName());
                    addressTv.setText(agentBean.getAddress());
                    phoneTv.setText(agentBean.getTel());
                    timeTv.setText(agentBean.getBusinessHours());

                    pointView.setOnClickListener(agentSelectListener);
                }
            }
        }
        // Clicking the first header only expands its group. No point is selected, so the user
        // still has to tap one before submitting.
        if (defaultView != null) {
            defaultView.performClick();
        }
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_simcard_order;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Calling setText from here re-enters this method with the new text. The loop ends because
        // the replacement text no longer starts with "0" and is never empty.
        if (editable.length() == 0) {
            resetCounter();
        } else {
            String countStr = editable.toString();
            if (RegexUtils.isNumeric(countStr)) {
                String firstNum = countStr.substring(0, 1);
                // A leading zero is handled by stripping zeros but keeping one character. "007"
                // becomes 7. "00" becomes "0", which re-enters as "0" and is reset to "1".
                if (firstNum.equals("0")) {
                    //有0开头
                    if (countStr.length() == 1) {
                        //只输入0
                        resetCounter();
                    } else {
                        //去掉开头的0
                        int count = Integer.valueOf(countStr.replaceFirst("^0+(?=.)", ""));
                        mNumEt.setText(String.valueOf(count));
                        mNumEt.setSelection(mNumEt.getText().length());
                        setDecreaseBtnState(count);
                    }
                } else {
                    // Text without a leading zero only updates the minus button's colour.
                    setDecreaseBtnState(Integer.valueOf(countStr));
                }
            } else {
                resetCounter();
            }
        }
    }

    private void setDecreaseBtnState(int num) {
        // The minus icon is blue only when the count can still go down, that is, above 1.
        if (num > 1) {
            mDecreseIv.setImageResource(R.mipmap.order_icon_decrease_blue);
        } else {
            mDecreseIv.setImageResource(R.mipmap.order_icon_decrease_grey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns count; a cancelled AddAddressActivity changes nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_ADD_ADDRESS:
                    //add address
                    loadMyAddress(true);
                    break;
                case REQUESTCODE_DIALOG_ADD_ADDRESS:
                    //add address in dialog
                    loadMyAddress(false);
                    break;
                case REQUESTCODE_DIALOG_EDIT_ADDRESS:
                    //edit address in dialog
                    loadMyAddress(true);
                    break;
            }
        }
    }

    private void resetCounter() {
        // setText fires the watchers and the debounced Rx stream, so resetting also reprices for a
        // quantity of 1.
        mNumEt.setText("1");
        mNumEt.setSelection(mNumEt.getText().length());
        mDecreseIv.setImageResource(R.mipmap.order_icon_decrease_grey);
    }

    @Override
    public void onAddressSelected(AddressBean addressBean) {
        // Picking an address reloads its couriers, and that reload selects the first courier and
        // reprices.
        bindAddressInfo(addressBean);
        loadExpressList();
    }

    @Override
    public void onEditAddressClicked(AddressBean addressBean) {
        Intent addAddressIntent = new Intent(SimCardConfirmOrderActivity.this, AddAddressActivity.class);
        // The address is passed under "data" to open AddAddressActivity on that entry.
        addAddressIntent.putExtra("data", addressBean);
        startActivityForResult(addAddressIntent, REQUESTCODE_DIALOG_EDIT_ADDRESS);
    }

    @Override
    public void onAddAddressClicked() {
        Intent addAddressIntent = new Intent(SimCardConfirmOrderActivity.this, AddAddressActivity.class);
        startActivityForResult(addAddressIntent, REQUESTCODE_DIALOG_ADD_ADDRESS);
    }

    /**
     * Reprices for the current selections; showLoading decides whether MyObserver shows a loading
     * indicator. Unlike the quantity stream, a success here does not refetch coupons.
     */
    private void checkOrder(boolean showLoading) {
        Map<String, String> map = initCheckOrderParams();
        LogUtils.log("check order  " + map);
        OrderModel.checkOrder(SimCardConfirmOrderActivity.this, map, new MyObserver<OrderBean>
                (SimCardConfirmOrderActivity.this, showLoading) {
            @Override
            public void onSuccess(int code, String msg, OrderBean data) {
                if (data != null && !TextUtils.isEmpty(data.getPayAmount())) {
                    //refresh price
                    mCurrency = data.getCurrency();
                    mTotalPriceTv.setText(mCurrency + data.getPayAmount());
                }
            }

            @Override
            public void onFail(int code, String msg, OrderBean data) {
                showToast(msg);
                // Code 202 gets the same handling as in the quantity stream: the coupon is
                // dropped, coupons are refetched for the returned total, and the server's amount
                // is shown.
                if (code == 202) {
                    //优惠券不可用
                    mSelectedCoupon = null;
                    //请求优惠券信息
                    getOrderCouponData(data.getTotalPrice());
                    mCurrency = data.getCurrency();
                    mTotalPriceTv.setText(mCurrency + data.getPayAmount());
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Shared by both check paths: plan_id, type "0", the raw quantity text and days, plus kd_fee
     * and couponcode only when they apply. For example, pickup mode with no coupon sends just the
     * first four keys.
     */
    private Map<String, String> initCheckOrderParams() {
        Map<String, String> map = new HashMap<>();
        map.put("plan_id", mDataPlanBean.getPlanId());
        map.put("type", "0");
        map.put("number", mNumEt.getText().toString());
        map.put("days", mDataPlanBean.getDays());
        if (mSelectExpress != null && mMailTab.isSelected()) {
            map.put("kd_fee", String.valueOf(mSelectExpress.getShippingPrice()));
        }
        if (mSelectedCoupon != null) {
            //select coupons
            map.put("couponcode", mSelectedCoupon.getCouponcode());
        }
        return map;
    }

    @Override
    public void onCouponSelected(CouponListBean.CouponBean couponBean) {
        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
        }
        // A null coupon means the choice was cleared. Rebinding restores the count label, and
        // repricing then runs without a couponcode.
        if (couponBean == null) {
            mSelectedCoupon = null;
            bindCouponData();
        } else {
            mSelectedCoupon = couponBean;
            // A chosen coupon shows its discount, such as "-$5", until the check returns a new
            // total.
            mCouponTv.setText("-" + mCurrency + couponBean.getDiscountAmount());
        }
        checkOrder(true);
    }

    @Override
    public boolean onPaymentClick(PaymentGroupBean.PaymentBean data) {
        // Returns true for a null choice after asking the user to pick a method, and false once a
        // payment request has been started.
        if (data == null) {
            showToast(getString(R.string.str_choose_payment_type));
            return true;
        } else {
            LogUtils.log(data.getName());
            MobClickUtils.onEventType("E0503", "购卡", data.getName());
            //请求支付
            submitOrderPayment(data);
        }
        return false;
    }

    /**
     * 提交支付
     */
    private void submitOrderPayment(final PaymentGroupBean.PaymentBean data) {
        Map<String, String> map = new HashMap<>();
        // Pays the order created in submitOrder, using the number stored in mOrderId.
        map.put("order_no", mOrderId);
        map.put("payment", data.getPayment());
        map.put("order_type", "0");

        OrderModel.payOrder(SimCardConfirmOrderActivity.this, map, new MyObserver<OrderPaymentResultBean>
                (SimCardConfirmOrderActivity.this) {

            @Override
            public void onSuccess(int code, String msg, OrderPaymentResultBean data1) {
                // The response is named data1 so the outer data, whose payment type picks the
                // handling, stays reachable.
                if (data1 != null && data1.getParameter() != null) {
                    handlePaymentData(data.getPayment(), data1.getParameter());
                }
            }

            @Override
            public void onFail(int code, String msg, OrderPaymentResultBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * 处理支付返回的参数
     */
    private void handlePaymentData(String paymentType, OrderPaymentResultBean.OrderPaymentInfoBean paymentInfoBean) {
        // "wechat" types parse the app string as a WxPayBean for PayUtil.wxPay. "alipay" types
        // hand the raw app string to PayUtil.aliPay. "paypal" opens the checkout URL in a web
        // view. onPayEvent handles the matching payType values.
        switch (paymentType) {
            case "wechat":
            case "wechathk":
                //wechatpay
                if (!TextUtils.isEmpty(paymentInfoBean.getApp())) {
                    WxPayBean wxPayBean = new Gson().fromJson(paymentInfoBean.getApp(), WxPayBean.class);
                    PayUtil.wxPay(SimCardConfirmOrderActivity.this, wxPayBean);
                }
                break;
            case "alipay":
            case "alipayhk":
                //alipay
                if (!TextUtils.isEmpty(paymentInfoBean.getApp())) {
                    PayUtil.aliPay(SimCardConfirmOrderActivity.this, paymentType, paymentInfoBean.getApp(), 0);
                }
                break;
            case "paypal":
                //paypal 打开支付页面
                Intent coverSiteIntent = new Intent(SimCardConfirmOrderActivity.this, WebViewActivity.class);
                coverSiteIntent.putExtra("url", paymentInfoBean.getCheckout());
                startActivity(coverSiteIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCanelOrderPay() {
        MobClickUtils.onEventType("E0504", "购卡");
        Intent orderDetailIntent = new Intent(SimCardConfirmOrderActivity.this, SimCardOrderDetailActivity.class);
        orderDetailIntent.putExtra("id", mOrderId);
        startActivity(orderDetailIntent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onBackIvClick() {
        // The analytics event is logged after the base back handling runs.
        super.onBackIvClick();
        MobClickUtils.onEventType("E0501");
    }

    /**
     * Each courier row gets its own instance bound to that row's bean.
     */
    private class OnExpressClickListener implements View.OnClickListener {
        private ExpressBean expressBean;

        OnExpressClickListener(ExpressBean bean) {
            expressBean = bean;
        }

        @Override
        public void onClick(View v) {
            mSelectExpress = expressBean;
            // Loops over all current rows and looks up each bean in mExpressData by the same
            // index, marking only the row whose shipping code matches.
            int childCount = mExpressLinear.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mExpressLinear.getChildAt(i);
                ImageView selectIv = (ImageView) child.findViewById(R.id.item_express_selected_iv);
                ExpressBean childExpressBean = mExpressData.get(i);
                if (childExpressBean.getShippingCode().equals(mSelectExpress.getShippingCode())) {
                    selectIv.setImageResource(R.mipmap.order_icon_select);
                } else {
                    selectIv.setImageResource(R.mipmap.order_icon_unselect);
                }
            }
            //刷新价格
            checkOrder(true);
        }
    }

    /**
     * A single instance is shared by every pickup-point row. selectedIv remembers the icon
     * currently marked, so the previous mark can be cleared.
     */
    private class OnAgentSelectListener implements View.OnClickListener {
        ImageView selectedIv;

        @Override
        public void onClick(View v) {
            ImageView clickIv = (ImageView) v.findViewById(R.id.item_agent_selected_iv);
            // A repeat tap on the already selected point, or a view without a bean tag, is
            // ignored.
            if (selectedIv != clickIv && v.getTag() != null) {
                if (selectedIv != null) {
                    //取消之前选中的选中
                    selectedIv.setImageResource(R.mipmap.order_icon_unselect);
                }
                mSelectedAgent = (AgentListBean.AgentBean) v.getTag();
                clickIv.setImageResource(R.mipmap.order_icon_select);
                selectedIv = clickIv;
            }
        }
    }
}
