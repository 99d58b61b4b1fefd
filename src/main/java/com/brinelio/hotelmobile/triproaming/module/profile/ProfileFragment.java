/*
 * Builds the profile tab: it shows the signed-in user's name, order-count badges for data-plan and
 * SIM-card orders, a language switch and an unread-message dot, and routes taps on its rows to
 * other activities. initView finds the views and registers with EventBus. Data is then loaded when
 * the fragment resumes while visible or is un-hidden, and again when a login event arrives. Order
 * counts come from UserModel.getOrderCount and are written to badges through bindOrderCountData.
 * The unread dot reads two static flags that live outside any one instance, and choosing a
 * language restarts MainActivity.
 */
package com.brinelio.hotelmobile.triproaming.module.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.base.BaseInfoBean;
import com.brinelio.hotelmobile.triproaming.bean.OrderCountBean;
import com.brinelio.hotelmobile.triproaming.bean.UserInfoBean;
import com.brinelio.hotelmobile.triproaming.event.PushEvent;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.module.address.MyAddressActivity;
import com.brinelio.hotelmobile.triproaming.module.coupon.MyCouponActivity;
import com.brinelio.hotelmobile.triproaming.module.dataplan.DataPlanOrderListActivity;
import com.brinelio.hotelmobile.triproaming.module.feedback.FeedbackActivity;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.setting.SettingActivity;
import com.brinelio.hotelmobile.triproaming.module.simcard.SimCardOrderListActivity;
import com.brinelio.hotelmobile.triproaming.module.systemmessage.SystemMessageActivity;
import com.brinelio.hotelmobile.triproaming.module.useinstructions.UseIntructionsActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName ProfileFragment
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so these flags outlive each fragment instance and can be set from anywhere in the
     * app; refreshUnReadMsgPoint shows the dot when either is true.
     */
    public static boolean SYSTEM_MESSAGE_UNREAD = false;
    public static boolean ORDER_MESSAGE_UNREAD = false;

    private TextView mUserNameTv;
    /**
     * Badge views for the order-status rows: three for data-plan orders and four for SIM-card
     * orders, each hidden or filled by bindOrderCountData.
     */
    private TextView mDpOrderUnPayCountTv, mDpOrderPayedCountTv, mDpOrderCanceledCountTv;
    private TextView mScOrderUnPayCountTv, mScOrderUnshippedCountTv, mScOrderHasDeliverCountTv, mScOrderTakeSelfCountTv;
    /**
     * Their selected state reflects the current language; initLanguageTab and onClick always set
     * the two tabs to opposite states.
     */
    private TextView mChineseLangTab, mEnglishLangTab;
    private View mMsgUnReadPoint;

    @Override
    protected int getLayoutRid() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initView(View rView) {
        // Registers for the @Subscribe handlers below; deattachPresenter unregisters, so each
        // register must be matched before the fragment registers again.
        EventBus.getDefault().register(this);

        // Runs before the other lookups only to pad the header; the order of the later lookups
        // does not matter.
        initHomePagePadding(rView);
        mUserNameTv = rView.findViewById(R.id.profile_nickname_tv);
        mUserNameTv.setOnClickListener(this);
        rView.findViewById(R.id.profile_hello_tv).setOnClickListener(this);

        initDataPlanOrderView(rView);
        initSimCardOrderView(rView);

        mChineseLangTab = rView.findViewById(R.id.profile_chinese_tab);
        mChineseLangTab.setOnClickListener(this);
        mEnglishLangTab = rView.findViewById(R.id.profile_english_tab);
        mEnglishLangTab.setOnClickListener(this);

        rView.findViewById(R.id.profile_systemmsg_frame).setOnClickListener(this);
        rView.findViewById(R.id.profile_myaddress_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_feedback_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_setting_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_use_instructions_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_mycoupon_linear).setOnClickListener(this);

        mMsgUnReadPoint = rView.findViewById(R.id.profile_systemmsg_redpoint);
    }

    private void initDataPlanOrderView(View rView) {
        rView.findViewById(R.id.profile_dataplan_allorder_tv).setOnClickListener(this);
        rView.findViewById(R.id.profile_wait_pay_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_has_pay_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_canceled_linear).setOnClickListener(this);

        mDpOrderUnPayCountTv = rView.findViewById(R.id.profile_dporder_unpay_count_tv);
        mDpOrderPayedCountTv = rView.findViewById(R.id.profile_dporder_payed_count_tv);
        mDpOrderCanceledCountTv = rView.findViewById(R.id.profile_dporder_canceled_count_tv);
    }

    private void initSimCardOrderView(View rView) {
        rView.findViewById(R.id.profile_simcard_allorder_tv).setOnClickListener(this);
        rView.findViewById(R.id.profile_simcard_unpay_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_simcard_delivery_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_simcard_receive_linear).setOnClickListener(this);
        rView.findViewById(R.id.profile_simcard_takeself_linear).setOnClickListener(this);

        mScOrderUnPayCountTv = rView.findViewById(R.id.profile_scorder_unpay_count_tv);
        mScOrderUnshippedCountTv = rView.findViewById(R.id.profile_scorder_unshipped_count_tv);
        mScOrderHasDeliverCountTv = rView.findViewById(R.id.profile_scorder_deliver_count_tv);
        mScOrderTakeSelfCountTv = rView.findViewById(R.id.profile_scorder_takeself_count_tv);
    }

    private void initHomePagePadding(View rView) {
        // The status-bar height becomes the top padding so the header starts below the status bar;
        // the 20dp left inset is converted to pixels for the current screen density.
        int statusBarHei = QMUIStatusBarHelper.getStatusbarHeight(getActivity());
        int leftPadding = DensityUtil.dip2px(getActivity(), 20.0F);

        final RelativeLayout userLayout = rView.findViewById(R.id.profile_user_rl);
        // Right and bottom padding are set to 0 here, replacing any padding from the layout on
        // those sides.
        userLayout.setPadding(leftPadding, statusBarHei, 0, 0);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which is required because both branches
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateEvent(UserStateEvent event) {
        // Any other event type matches no case and is ignored.
        switch (event.type) {
            case "logout":
                refreshUserState();
                break;
            case "login_success":
                refreshUserState();
                // After login the name is refreshed first and the badge counts are then fetched
                // from the server; logout only refreshes the name and the dot.
                loadUserOderData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEventListener(PushEvent event) {
        switch (event.type) {
            // A received push only re-reads the static unread flags; it does not fetch anything
            // itself.
            case "receive_push_msg":
                refreshUnReadMsgPoint();
                break;
        }
    }

    /**
     * Left empty; loading happens in onResume and onHiddenChanged, so the data is refreshed each
     * time the tab becomes visible.
     */
    @Override
    protected void initData() {

    }

    /**
     * When logged in, this fetches counts asynchronously and fills five badges on success;
     * failures and errors only show a toast and leave the badges as they were. When logged out it
     * hides those same five badges without a request.
     */
    private void loadUserOderData() {
        if (UserManager.getInstance().isLogin()) {
            // The fragment is passed as the first argument and the anonymous observer receives the
            // result through onSuccess, onFail or onError.
            UserModel.getOrderCount(this, new MyObserver<BaseInfoBean>(getActivity(), false) {
                @Override
                public void onSuccess(int code, String msg, BaseInfoBean baseInfoBean) {
                    // A null body is skipped, leaving the badges unchanged.
                    if (baseInfoBean != null) {
                        // The counts are read from the tips field of the response body.
                        OrderCountBean orderCountBean = baseInfoBean.tips;
                        bindOrderCountData(orderCountBean.getPlanOrderWaitPayNums(), mDpOrderUnPayCountTv);
                        bindOrderCountData(orderCountBean.getSimOrderWaitPayNums(), mScOrderUnPayCountTv);
                        bindOrderCountData(orderCountBean.getSimOrderWaitDeliverNums(), mScOrderUnshippedCountTv);
                        bindOrderCountData(orderCountBean.getSimOrderWaitRecevieNums(), mScOrderHasDeliverCountTv);
                        bindOrderCountData(orderCountBean.getSimOrderWaitTakeNums(), mScOrderTakeSelfCountTv);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, BaseInfoBean baseInfoBean) {
                    showToast(msg);
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    showToast(errorMsg);
                }
            });
        } else {
            // Each badge filled on success is hidden here, so the logged-out screen shows no stale
            // counts.
            mDpOrderUnPayCountTv.setVisibility(View.GONE);
            mScOrderUnPayCountTv.setVisibility(View.GONE);
            mScOrderUnshippedCountTv.setVisibility(View.GONE);
            mScOrderHasDeliverCountTv.setVisibility(View.GONE);
            mScOrderTakeSelfCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the badge for zero or negative counts and caps the text at two digits: 0 hides it, 7
     * shows "7", 99 shows "99", and 150 shows "...".
     */
    private void bindOrderCountData(int count, TextView textView) {
        if (count <= 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (count > 99) {
                textView.setText("...");
            } else {
                textView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    protected void deattachPresenter() {
        // Pairs with the register call in initView; without it EventBus would keep a reference to
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while the fragment is hidden behind another tab, so refreshing is
        // skipped then; onHiddenChanged does the refresh when the tab is shown.
        if (isVisible()) {
            initLanguageTab();
            loadUserOderData();
            refreshUserState();
        }
    }

    /**
     * 初始化语言选择按钮
     */
    private void initLanguageTab() {
        String language = TriproamingApplication.getInstance().getLanguage();
        // Only the exact value "zh-cn" selects the Chinese tab; any other value, including null,
        // selects English.
        if ("zh-cn".equals(language)) {
            mChineseLangTab.setSelected(true);
            mEnglishLangTab.setSelected(false);
        } else {
            mChineseLangTab.setSelected(false);
            mEnglishLangTab.setSelected(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Repeats the onResume refresh when the tab is shown again, since onResume does not fire
        // on a show/hide switch.
        if (!hidden) {
            initLanguageTab();
            loadUserOderData();
            refreshUserState();
        }
    }

    private void refreshUserState() {
        if (UserManager.getInstance().isLogin()) {
            UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
            // The mobile number is preferred; when it is null or empty the email is passed to the
            // same formatter instead.
            String name = userInfo.getMobile();
            if (!TextUtils.isEmpty(name)) {
                mUserNameTv.setText(StringUtil.encryptPhone(name));
            } else {
                mUserNameTv.setText(StringUtil.encryptPhone(userInfo.getEmail()));
            }
        } else {
            mUserNameTv.setText(R.string.str_login_or_register);
            // Clears the order-unread flag on logout so the dot does not stay on for a signed-out
            // user; the system-message flag is left as it was.
            ORDER_MESSAGE_UNREAD = false;
        }
        // Runs in both branches so the dot always matches the flags after a login-state change.
        refreshUnReadMsgPoint();
    }

    private void refreshUnReadMsgPoint() {
        if (ORDER_MESSAGE_UNREAD || SYSTEM_MESSAGE_UNREAD) {
            mMsgUnReadPoint.setVisibility(View.VISIBLE);
        } else {
            mMsgUnReadPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the greeting and the name call checkLogin, which handles the logged-out case;
            // the returned value is not used here.
            case R.id.profile_hello_tv:
            case R.id.profile_nickname_tv:
                UserManager.getInstance().checkLogin(getActivity());
                break;
            case R.id.profile_dataplan_allorder_tv:
                MobClickUtils.onEventType("E1002");
                // The index extra picks the starting tab of the data-plan list: 0 for all, then 1
                // to 3 for the three status rows in the order handled here.
                startDataPlanOrderActivity(0);
                break;
            case R.id.profile_wait_pay_linear:
                MobClickUtils.onEventType("E1004", "待付款");
                startDataPlanOrderActivity(1);
                break;
            case R.id.profile_has_pay_linear:
                MobClickUtils.onEventType("E1004", "已付款");
                startDataPlanOrderActivity(2);
                break;
            case R.id.profile_canceled_linear:
                MobClickUtils.onEventType("E1004", "已取消");
                startDataPlanOrderActivity(3);
                break;
            case R.id.profile_simcard_allorder_tv:
                MobClickUtils.onEventType("E1003");
                // The SIM-card list uses indexes 0 for all and 1 to 4 for its four status rows.
                startSimCardOrderActivity(0);
                break;
            case R.id.profile_simcard_unpay_linear:
                MobClickUtils.onEventType("E1005", "待付款");
                startSimCardOrderActivity(1);
                break;
            case R.id.profile_simcard_delivery_linear:
                MobClickUtils.onEventType("E1005", "待发货");
                startSimCardOrderActivity(2);
                break;
            case R.id.profile_simcard_receive_linear:
                MobClickUtils.onEventType("E1005", "待收货");
                startSimCardOrderActivity(3);
                break;
            case R.id.profile_simcard_takeself_linear:
                MobClickUtils.onEventType("E1005", "待自取");
                startSimCardOrderActivity(4);
                break;
            case R.id.profile_chinese_tab:
                // The guard stops a tap on the tab that is already selected from restarting the
                // activity.
                if (!mChineseLangTab.isSelected()) {
                    mChineseLangTab.setSelected(true);
                    mEnglishLangTab.setSelected(false);
                    changeLanguage("simplified_chinese");
                }
                break;
            case R.id.profile_english_tab:
                if (!mEnglishLangTab.isSelected()) {
                    mChineseLangTab.setSelected(false);
                    mEnglishLangTab.setSelected(true);
                    changeLanguage("english");
                }
                break;
            case R.id.profile_systemmsg_frame:
                MobClickUtils.onEventType("E1001");
                // Unlike the address and coupon rows, system messages open without a login check.
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.profile_myaddress_linear:
                // The event is logged and the screen opened only when checkLogin returns true.
                if (UserManager.getInstance().checkLogin(getActivity())) {
                    MobClickUtils.onEventType("E1007");
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                }
                break;
            case R.id.profile_feedback_linear:
                MobClickUtils.onEventType("E1010");
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.profile_setting_linear:
                MobClickUtils.onEventType("E1008");
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.profile_use_instructions_linear:
                MobClickUtils.onEventType("E1009");
                startActivity(new Intent(getActivity(), UseIntructionsActivity.class));
                break;
            case R.id.profile_mycoupon_linear:
                if (UserManager.getInstance().checkLogin(getActivity())) {
                    MobClickUtils.onEventType("E1006");
                    startActivity(new Intent(getActivity(), MyCouponActivity.class));
                }
                break;
            default:
                break;

        }
    }

    /**
     * Saves the choice under the "language" key and then restarts MainActivity with the "type"
     * extra set to "change_language".
     */
    private void changeLanguage(String language) {
        PreferencesUtils.putString(getActivity(), "language", language);
        // finish only schedules the end of the activity, so getActivity() still returns it for the
        // Intent, startActivity and transition calls that follow.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("type", "change_language");
        startActivity(intent);
        // Passing 0 for both animations makes the restart show no transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * checkLogin gates every data-plan list launch, so the analytics event is logged in onClick
     * even when the list does not open.
     */
    private void startDataPlanOrderActivity(int position) {
        if (UserManager.getInstance().checkLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), DataPlanOrderListActivity.class);
            intent.putExtra("index", position);
            startActivity(intent);
        }
    }

    private void startSimCardOrderActivity(int position) {
        if (UserManager.getInstance().checkLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), SimCardOrderListActivity.class);
            intent.putExtra("index", position);
            startActivity(intent);
        }
    }
}
