/*
 * Shows a confirmation page for buying a coupon product and then hands the order on to payment.
 * onCreate binds the views, reads the product fields from the launching Intent's extras, fills the
 * labels and works out the total as count times unit price. Tapping the notice row opens
 * CouponNoticeActivity for a remark, and the text it returns is shown in the notice field. Tapping
 * pay copies that remark and a pay scene into the same extras bundle and starts PaySelectActivity.
 * The page registers on the default EventBus and closes itself when a successful pay event
 * arrives.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.pay.PaySelectActivity;
import com.brinelio.hotelmobile._event.PayEvent;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠券下单界面
 */

public class CouponOrderConfirmActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TextView mOrderName;
    private TextView mOrderUnit;
    private TextView mOrderCount;
    private TextView mOrderAmount;
    private LinearLayout mNoticeLy;
    private TextView mNoticeTv;
    private TextView mControlAmount;
    private TextView mControlPay;
    /**
     * Extras bundle from the launching Intent, kept so the pay button can forward it with the
     * remark added; it stays null when the Intent has no extras, and then the pay button does
     * nothing.
     */
    private Bundle mOrderBundle = null;
    private String mProductId;
    private String mProductImg;
    private String mProductCount;
    private String mProductName;
    private String mProductPrice;
    private String mResultOrderId;

    /**
     * Remark text passed in by the caller; it becomes the notice field's hint and is sent to
     * CouponNoticeActivity as its hint extra.
     */
    private String mRemarkDesc;

    /**
     * Extras keys read by initIntentData; every value, including count and per-unit price, is read
     * as a string.
     */
    public static final String BUNDLE_KEY_ORDER_ID = "id";
    public static final String BUNDLE_KEY_ORDER_IMG = "img";
    public static final String BUNDLE_KEY_ORDER_NAME = "name";
    public static final String BUNDLE_KEY_ORDER_PER_PRICE = "per";
    public static final String BUNDLE_KEY_ORDER_COUNT = "count";
    public static final String BUNDLE_KEY_ORDER_UNIT = "unit";
    public static final String BUNDLE_KEY_REMARK_DESC = "remark_desc";

    /**
     * Request code that routes the CouponNoticeActivity result back into onActivityResult.
     */
    public static final int REQUEST_CODE_NOTICE = 9;
    private String mPayType;
    private String mAmountPrice;

    public static void startCouponOrderConfirmActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, CouponOrderConfirmActivity.class);
        // NEW_TASK lets a non-Activity context, such as the application context, start this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_order_confirm;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.coupon_combination_title));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first because initIntentData writes straight into them.
        initUi();
        initIntentData();
        // The guard avoids registering a subscriber that is already registered; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        mOrderBundle = bundle;

        mProductId = bundle.getString(BUNDLE_KEY_ORDER_ID);
        mProductImg = bundle.getString(BUNDLE_KEY_ORDER_IMG);
        mProductCount = bundle.getString(BUNDLE_KEY_ORDER_COUNT);

        mProductName = bundle.getString(BUNDLE_KEY_ORDER_NAME);
        mRemarkDesc = bundle.getString(BUNDLE_KEY_REMARK_DESC);
        mOrderName.setText(mProductName);
        String perDesc = bundle.getString(BUNDLE_KEY_ORDER_UNIT);
        mOrderUnit.setText(perDesc);
        mOrderCount.setText(mProductCount);
        // A remark from the caller becomes the hint; otherwise the default notice text resource is
        // used.
        if (!StringUtil.isEmpty(mRemarkDesc)) {
            mNoticeTv.setHint(mRemarkDesc);
        } else {
            mNoticeTv.setHint(R.string.order_confirm_notice_desc);
        }
        String price = bundle.getString(BUNDLE_KEY_ORDER_PER_PRICE);
        setFloatBtnText(mProductCount, price);
    }

    private void initUi() {
        mOrderName = (TextView) findViewById(R.id.coupon_order_name);
        mOrderUnit = (TextView) findViewById(R.id.coupon_order_per);
        mOrderCount = (TextView) findViewById(R.id.coupon_order_count);
        mOrderAmount = (TextView) findViewById(R.id.coupon_order_pay);

        mNoticeLy = (LinearLayout) findViewById(R.id.coupon_order_notice_ly);
        mNoticeTv = (TextView) findViewById(R.id.coupon_order_notice_tv);

        mControlAmount = (TextView) findViewById(R.id.coupon_order_controlbar_amount);
        mControlPay = (TextView) findViewById(R.id.coupon_order_controlbar_get);

        mControlPay.setOnClickListener(this);
        mNoticeLy.setOnClickListener(this);
    }

    /**
     * Count must parse as an integer and price as a decimal, or parsing throws. For count "2" and
     * price "9.5", amount is 19.0 and the string "19.0" is passed to StringUtil.get2Decimal. That
     * result plus the price unit label fills both the order amount and the bottom bar. A zero
     * total shows the free label in both places instead.
     */
    private void setFloatBtnText(String countDesc, String priceDesc) {
        int count = Integer.parseInt(countDesc);
        double price = Double.parseDouble(priceDesc);
        double amount = count * price;
        mAmountPrice = StringUtil.get2Decimal("" + amount);
        mProductPrice = mAmountPrice;
        if (amount == 0) {
            mOrderAmount.setText(getString(R.string.trip_list_coupon_free));
            mControlAmount.setText(getString(R.string.trip_list_coupon_free));
        } else {
            mOrderAmount.setText(mAmountPrice + getResources().getString(R.string.coupon_detail_price_unit));
            mControlAmount.setText(mAmountPrice + getResources().getString(R.string.coupon_detail_price_unit));
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_order_notice_ly:
                handleNoticeClick();
                break;
            case R.id.coupon_order_controlbar_get:
                if (mOrderBundle!=null){
                    // The field's text (what the user entered, not its hint) and the pay scene go
                    // into the original extras bundle, so PaySelectActivity receives the product
                    // fields plus these two values.
                    mOrderBundle.putString(BUNDLE_KEY_REMARK_DESC,mNoticeTv.getText().toString());
                    mOrderBundle.putString("pay_scene", "coupon");
                    PaySelectActivity.startPaySelectActivity(context, mOrderBundle);
                }
                break;
        }
    }



    private void handleNoticeClick() {
        Intent intent = new Intent(this, CouponNoticeActivity.class);
        intent.putExtra("hint", mRemarkDesc);
        // The current text is sent so the notice screen opens with it; an empty field sends no
        // content extra.
        if (!StringUtil.isEmpty(mNoticeTv.getText().toString())) {
            intent.putExtra("content", mNoticeTv.getText().toString());
        }
        startActivityForResult(intent, REQUEST_CODE_NOTICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply replaces the notice text; any other result code leaves the text
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_NOTICE:
                    String content = data.getStringExtra("content");
                    mNoticeTv.setText(content);
            }
        }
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEventListener(PayEvent event) {
        String payResultCode = event.mPayResultCode;
        // On "pay_success" this page closes; on "pay_fail" it stays open with the pay button still
        // usable.
        switch (payResultCode) {
            case "pay_success":
                finish();
                break;
            case "pay_fail":
                break;
        }

    }
}
