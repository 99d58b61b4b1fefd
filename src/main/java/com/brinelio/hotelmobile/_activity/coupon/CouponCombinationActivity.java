/*
 * Shows a set of coupons handed over through the launching Intent, sums their prices into a total
 * in a bottom bar, and buys the set when the bar's button is tapped. The "list", "title" and
 * "groupId" extras are read into fields first, and the list adapter, list title and price total
 * are then built from those fields. A tap shows a progress dialog and posts the group id to the
 * server. Every outcome closes that dialog: no network, transport failure, server-reported failure
 * and success. Only success goes on to the pay screen, carrying the same group id, and finishes
 * this screen.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.adapter.CouponCombinationListAdapter;
import com.brinelio.hotelmobile.bean.RequestScheduleDetailCouponBean;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CouponCombinationActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView mListTitle;
    private ListView mListView;

    private TextView mControlDesc;
    private TextView mControlPay;
    private TextView mControlAmount;

    private String mTitleStr;
    private String mGroupId;

    private String mAmountPrice;

    private CouponCombinationListAdapter mAdapter;

    /**
     * Starts empty so the adapter and the price loop have a list when the Intent has no extras.
     * initIntentData replaces it with whatever is stored under "list".
     */
    private List<RequestScheduleDetailCouponBean> mCouponInfoLists = new ArrayList<>();


    /**
     * Static launcher. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start this screen. The
     * extras are copied only when a bundle is given, and initIntentData expects the keys "list",
     * "title" and "groupId".
     */
    public static void startCouponCombinationActivity(Context sourceActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(sourceActivity, CouponCombinationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        sourceActivity.startActivity(intent);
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

        // Must run before initUi, because the adapter, the list title and the total all read the
        // fields it fills.
        initIntentData();

        initUi();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mCouponInfoLists = bundle.getParcelableArrayList("list");
                mTitleStr = bundle.getString("title");
                mGroupId = bundle.getString("groupId");
            }
        }
    }

    private void initUi() {

        mListTitle = (TextView) findViewById(R.id.coupon_combination_title);
        mListView = (ListView) findViewById(R.id.coupon_combination_list);

        mControlDesc = (TextView) findViewById(R.id.coupon_detail_controlbar_desc);
        mControlAmount = (TextView) findViewById(R.id.coupon_detail_controlbar_amount);
        mControlPay = (TextView) findViewById(R.id.coupon_detail_controlbar_get);
        mControlPay.setOnClickListener(this);

        mAdapter = new CouponCombinationListAdapter(context, mCouponInfoLists);

        mListView.setAdapter(mAdapter);

        // The title resource is a format string, and mTitleStr is substituted into it as its
        // argument.
        mListTitle.setText(getString(R.string.coupon_combination_list_title_desc, mTitleStr));

        setFloatBtnText();
    }

    /**
     * Adds up every coupon price that is not empty; empty prices are skipped rather than parsed.
     * For example, prices "12.5", "" and "7.5" give a total of 20.0. That total is turned into a
     * string, passed through StringUtil.get2Decimal and kept in mAmountPrice.
     */
    private void setFloatBtnText() {

        double total = 0d;
        for (int i = 0; i < mCouponInfoLists.size(); i++) {
            if (!StringUtil.isEmpty(mCouponInfoLists.get(i).getPrice())) {
                total = total +  Double.parseDouble(mCouponInfoLists.get(i).getPrice());
            }
        }

        mAmountPrice = StringUtil.get2Decimal(total + "");

        // The formatted string is parsed back and compared with zero. A set whose prices are all
        // empty, or sum to 0, shows the free label instead of an amount with the price unit.
        if (Double.parseDouble(mAmountPrice) != 0) {
            mControlAmount.setText(mAmountPrice + getResources().getString(R.string.coupon_detail_price_unit));
        } else {
            mControlAmount.setText(getString(R.string.trip_list_coupon_free));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_combination_list;
    }

    @Override
    public void onClick(View v) {
        // Only the buy control is registered with this listener.
        if (v.getId() == R.id.coupon_detail_controlbar_get) {
            showProgressDialog(null);
            requestBuyInfo();
        }
    }

    private void requestBuyInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            closeProgressDialog();
            SnackbarUtil.showNetError(context, mListView);
            return;
        }

        RequestParams params = new RequestParams();
        // The server parameter is spelled "groupid", while the bundle key used elsewhere is
        // "groupId".
        params.put("groupid", mGroupId);
        HotelClient.post("http://api3.travelapp.example/mine/buy_trip_product", params, new HttpResponseListener<ScheduleInfoBean>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                closeProgressDialog();
                SnackbarUtil.showNetError(context, mListView);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleInfoBean> responseBean) {
                closeProgressDialog();

                Bundle bundle = new Bundle();
                bundle.putString("groupId", mGroupId);
                // The pay screen receives only the group id. finish() then removes this screen, so
                // going back from the pay screen does not return here.
                CouponCombinationPayActivity.Companion.startCouponCombinationPayActivity(context, bundle);
                finish();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                closeProgressDialog();
                // The failure message comes from the server and is shown unchanged in a snackbar
                // anchored to the list.
                SnackbarUtil.show(context, mListView, errorMsg);
            }
        });

    }
}
