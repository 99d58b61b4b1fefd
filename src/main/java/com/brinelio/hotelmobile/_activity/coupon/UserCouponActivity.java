/*
 * Hosts three coupon list tabs (all, usable and reply), each backed by a fragment in one shared
 * container, plus a red dot on the reply tab. Each tab view carries a string tag of "0", "1" or
 * "2". That tag is its index into both the fragment list and the colour-bar list, so those lists
 * must keep the same order as the tags. A tab click disables that tab, recolours the labels, shows
 * its colour bar and runs one fragment transaction that shows the chosen fragment and hides the
 * rest. The red dot follows CouponEvent.isShowRedPoint at creation and again whenever a matching
 * CouponEvent arrives on the default EventBus.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._event.CouponEvent;
import com.brinelio.hotelmobile._fragment.coupon.CouponAllListFragment;
import com.brinelio.hotelmobile._fragment.coupon.CouponReplyListFragment;
import com.brinelio.hotelmobile._fragment.coupon.CouponUsableListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCouponActivity extends BaseActionBarActivity{

    private TextView mCouponAllTabTv;
    private TextView mCouponUsableTabTv;
    private TextView mCouponReplyTabTv;
    /**
     * Fragments in tab order: index 0 is all, 1 is usable and 2 is reply. initFragmentList fills
     * this list once.
     */
    private List<Fragment> mFragmentList;
    /**
     * Underline bars in the same tab order; only the bar at the selected index is visible.
     */
    private List<View> mColorBarList;
    /**
     * The currently selected tab view, kept disabled so it ignores taps until another tab is
     * chosen.
     */
    private View mSelectedTab;

    private TextView mRedPoint;



    public static void startUserCouponActivity(Context context,Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(context,UserCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (bundle!=null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_coupon;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarTitle(getResources().getString(R.string.coupon_user_title_desc));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void initUI() {

        // Order matters here. The tab listeners and colour bars, then the fragment list, must
        // exist before the simulated click on the all tab, because that click uses both to show
        // the first page.
        initTabbar();
        initFragmentList();
        findViewById(R.id.coupon_tab_all_ly).performClick();
        mRedPoint = (TextView) findViewById(R.id.coupon_tab_reply_red_point);


        if (CouponEvent.isShowRedPoint(context)){
            mRedPoint.setVisibility(View.VISIBLE);
        }else{
            mRedPoint.setVisibility(View.GONE);
        }

    }

    private void initFragmentList(){
        mFragmentList = new ArrayList<>();
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold fragments that
        // addOrShowFragment added under their class names. Reusing them keeps duplicate copies
        // from stacking in the container.
        Fragment all = fm.findFragmentByTag(CouponAllListFragment.class.getName());
        Fragment usable = fm.findFragmentByTag(CouponUsableListFragment.class.getName());
        Fragment reply = fm.findFragmentByTag(CouponReplyListFragment.class.getName());
        mFragmentList.add(all != null ? all : new CouponAllListFragment());
        mFragmentList.add(usable != null ? usable : new CouponUsableListFragment());
        mFragmentList.add(reply != null ? reply : new CouponReplyListFragment());
    }

    private void initTabbar() {

        OnTabClickListener viewClick = new OnTabClickListener();
        View allTabLy = findViewById(R.id.coupon_tab_all_ly);
        // The tag is the tab's index; OnTabClickListener parses it back to an int.
        allTabLy.setTag("0");
        mCouponAllTabTv = (TextView) allTabLy.findViewById(R.id.coupon_tab_all_tv);
        allTabLy.setOnClickListener(viewClick);

        View usableTabLy = findViewById(R.id.coupon_tab_usable_ly);
        usableTabLy.setTag("1");
        mCouponUsableTabTv = (TextView) usableTabLy.findViewById(R.id.coupon_tab_usable_tv);
        usableTabLy.setOnClickListener(viewClick);


        View replyTabLy = findViewById(R.id.coupon_tab_reply_ly);
        replyTabLy.setTag("2");
        mCouponReplyTabTv = (TextView) replyTabLy.findViewById(R.id.coupon_tab_reply_tv);
        replyTabLy.setOnClickListener(viewClick);

        mColorBarList = new ArrayList<>();
        mColorBarList.add(findViewById(R.id.coupon_tab_all_bar));
        mColorBarList.add(findViewById(R.id.coupon_tab_usable_bar));
        mColorBarList.add(findViewById(R.id.coupon_tab_reply_bar));
    }

    /**
     * Builds a single transaction. For index 1, fragment 1 is added or shown while fragments 0 and
     * 2 are hidden. commitAllowingStateLoss lets the switch run even after state has been saved,
     * though such a change can be lost if the activity is later restored.
     */
    private void showFragment(int index) {
        if(mFragmentList == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i =0; i < mFragmentList.size() ;i++) {
            Fragment fragment = mFragmentList.get(i);
            if (i == index) {
                addOrShowFragment(transaction, fragment);
            } else {
                hideFragment(transaction, fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * A fragment not yet added is added with its class name as tag so initFragmentList can find it
     * later; a fragment that is already added and visible needs no change.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (null == fragment) {
            return;
        }
        if (fragment.isAdded() && fragment.isHidden()) {
            transaction.show(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(R.id.coupon_container, fragment, fragment.getClass().getName());
        }
    }

    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        // Only added, visible fragments are hidden; fragments never added are left alone.
        if (null != fragment && fragment.isAdded() && !fragment.isHidden()) {
            transaction.hide(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponEventListener(CouponEvent event) {
        String type = event.type;
        // Both a reply push and a red point event re-read the stored flag instead of using event
        // data, so the dot matches CouponEvent.isShowRedPoint.
        switch (type) {
            case "reply_push":
            case "coupon_red_point":
                if (CouponEvent.isShowRedPoint(context)){
                    mRedPoint.setVisibility(View.VISIBLE);
                }else{
                    mRedPoint.setVisibility(View.GONE);
                }
                break;
        }
    }


    private class OnTabClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Disables the clicked tab and re-enables the previous one before the rest of the
            // click is handled.
            changeTabEnable(v);
            // The index comes from the tag set in initTabbar and drives both the colour bar and
            // the fragment shown.
            int index = Integer.valueOf((String) v.getTag());
            switch (v.getId()) {
                case R.id.coupon_tab_all_ly:
                    mCouponAllTabTv.setTextColor(getResources().getColor(R.color.common_bg_color_theme));
                    mCouponUsableTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
                    mCouponReplyTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
                    break;
                case R.id.coupon_tab_usable_ly:
                    mCouponUsableTabTv.setTextColor(getResources().getColor(R.color.common_bg_color_theme));
                    mCouponAllTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
                    mCouponReplyTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
                    break;
                case R.id.coupon_tab_reply_ly:
                    mCouponReplyTabTv.setTextColor(getResources().getColor(R.color.common_bg_color_theme));
                    mCouponAllTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
                    mCouponUsableTabTv.setTextColor(getResources().getColor(R.color.common_color_gray_text_a6));
                    break;
            }
            showColorBar(index);
            showFragment(index);
        }

        private void showColorBar(int index) {
            // Walks every bar, so exactly the bar at index is visible; the rest are INVISIBLE and
            // still keep their layout space.
            for (int i = 0; i < mColorBarList.size(); i++) {
                if (i == index) {
                    mColorBarList.get(i).setVisibility(View.VISIBLE);
                } else {
                    mColorBarList.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

        private void changeTabEnable(View v) {
            if (null != mSelectedTab) {
                mSelectedTab.setEnabled(true);
            }
            v.setEnabled(false);
            mSelectedTab = v;
        }
    }
}
