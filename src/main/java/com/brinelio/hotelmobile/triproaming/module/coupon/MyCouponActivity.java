/*
 * Runs the user's coupon screen: three tabs switch between CouponListFragment instances for
 * available, used and expired coupons, and an input redeems a code. initView calls initTitleTab
 * before clicking the first tab, because the click handler needs the tab fields and mFragmentList
 * that initTitleTab fills. A successful redemption clears the input and posts "coupon_refresh".
 * Every registered list fragment reloads when it receives that event.
 */
package com.brinelio.hotelmobile.triproaming.module.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.event.CommonEvent;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mContainerFrame;
    private EditText mCouponCodeEt;

    /**
     * Fragments in tab order. The index equals the position OnTabClickListener reads from a tab's
     * tag.
     */
    private List<Fragment> mFragmentList;
    private TextView mUnusedTab;
    private TextView mUsedTab;
    private TextView mExpireTab;

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_my_coupon));
        setTitleBarDividerVisible(false);
        initTitleTab();
        mContainerFrame = findViewById(R.id.mycoupon_container_frame);
        mCouponCodeEt = findViewById(R.id.mycoupon_couponcode_et);
        findViewById(R.id.mycoupon_exchange_tv).setOnClickListener(this);
        // A simulated click shows the first list when the screen opens. It works only because
        // initTitleTab has already set the listener and built the fragments.
        mUnusedTab.performClick();//选中第一个UncheckedTab
    }

    @Override
    protected void initData() {

    }

    private void initTitleTab() {
        OnTabClickListener onTabClickListener = new OnTabClickListener();
        mUnusedTab = findViewById(R.id.mycoupon_unused_tab);
        mUnusedTab.setOnClickListener(onTabClickListener);
        mUsedTab = findViewById(R.id.mycoupon_used_tab);
        mUsedTab.setOnClickListener(onTabClickListener);
        mExpireTab = findViewById(R.id.mycoupon_expire_tab);
        mExpireTab.setOnClickListener(onTabClickListener);

        mFragmentList = new ArrayList<>();
        // This order must match the tab tags: 0 for available, 1 for used, 2 for expired.
        mFragmentList.add(initFragment(CouponListFragment.TYPE_AVAILABLE_COUPON));
        mFragmentList.add(initFragment(CouponListFragment.TYPE_USED_COUPON));
        mFragmentList.add(initFragment(CouponListFragment.TYPE_EXPIRE_COUPON));
    }

    /**
     * Passes the category under the "type" key, which CouponListFragment reads in initView.
     */
    private Fragment initFragment(int type) {
        Fragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycoupon_exchange_tv:
                exchangeCoupon();
                break;
        }
    }

    private void exchangeCoupon() {
        String couponCode = mCouponCodeEt.getText().toString().trim();

        // Input that is only whitespace trims to empty and is rejected before any request is sent.
        if (TextUtils.isEmpty(couponCode)) {
            showToast(R.string.str_input_coupon_code);
            return;
        }

        CommonModel.exchangeCoupon(this, couponCode, new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int resultCode, String resultMessage, Object data) {
                //兑换成功
                mCouponCodeEt.setText(null);
                showToast(resultMessage);
                // Every CouponListFragment registered at this moment reloads its own category.
                EventBus.getDefault().post(new CommonEvent("coupon_refresh"));
            }

            @Override
            public void onFail(int resultCode, String resultMessage, Object data) {
                showToast(resultMessage);
            }

            @Override
            public void onError(Throwable e, String err) {
                showToast(err);
            }
        });
    }

    @Override
    protected void deattachPresenter() {

    }

    /**
     * Tracks the one selected tab so the previous tab can be cleared when another is chosen.
     */
    private class OnTabClickListener implements View.OnClickListener {

        private View mSelectedTab;

        @Override
        public void onClick(View v) {
            // Clicking the current tab again does nothing, so the same fragment is not switched in
            // twice.
            if (mSelectedTab == v) return;
            if (mSelectedTab != null) {
                mSelectedTab.setSelected(false);
            }
            v.setSelected(true);
            mSelectedTab = v;
            // Each tab view's tag must be a String holding its index, for example "1" selects the
            // used list. A missing or non-numeric tag throws here.
            int position = Integer.valueOf((String) v.getTag());
            // Shows the fragment at that index in the container frame, using the activity's
            // fragment manager.
            FragmentUtils.showFragment(getSupportFragmentManager(), mFragmentList, position, R.id.mycoupon_container_frame);
        }
    }
}
