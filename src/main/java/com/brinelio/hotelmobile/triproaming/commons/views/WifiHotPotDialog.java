/*
 * Shows a non-cancelable dialog with a hotspot's SSID, password and message, and lets the user
 * turn the device's access point on or off with a switch. The constructor creates the
 * WifiManageUtils helper only when a bean is given. Every state query and toggle goes through that
 * helper: without it, they report disabled, skip the change, or (in toggleWifiAPState) show a
 * toast. build() must run before show(), setWifiHotPotEnable() or any event delivery, because it
 * inflates the views those methods touch and registers the instance on the default EventBus.
 * Access-point progress comes back as SubscribeEvent on the main thread and drives the switch,
 * status text and info panel; onDestory() unregisters and drops the references.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.WifiHotPotBean;
import com.brinelio.hotelmobile.triproaming.event.SubscribeEvent;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.WifiManageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiHotPotDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Activity mActivity;
    private Dialog mHotPotDialog;
    private SwitchButton mSwitchBtn;
    private RelativeLayout mWifiInfoRl;
    // 对话框宽度占屏幕宽度的比例
    private final float DIALOG_WIDTH = 0.82f;
    /**
     * Passed to hasWriteSettingsPermission whenever the access point is toggled.
     */
    private static final int REQUESTCODE_WRITE_SYSTEM_SETTING = 0x11;// 修改系统设置
    private WifiHotPotBean mWifiHotPotBean;
    /**
     * Stays null when the constructor gets a null bean, which turns every hotspot action in this
     * class into a no-op or fallback.
     */
    private WifiManageUtils mWifiManageUtils;
    private TextView mStateTv;
    private View mBgView;

    public WifiHotPotDialog(Activity activity, WifiHotPotBean wifiHotPotBean) {
        this.mActivity = activity;
        this.mWifiHotPotBean = wifiHotPotBean;
        if (mWifiHotPotBean != null) {
            mWifiManageUtils = new WifiManageUtils(mActivity, mWifiHotPotBean.getSsid(), mWifiHotPotBean.getPassword());
        }
    }

    /**
     * 创建对话框
     */
    public WifiHotPotDialog build() {
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_wifi_hotpot, null);
        mBgView = dialogView.findViewById(R.id.dialog_wifi_bg);
        dialogView.findViewById(R.id.dialog_hotpot_close_iv).setOnClickListener(this);
        mSwitchBtn = (SwitchButton) dialogView.findViewById(R.id.dialog_hotpot_switchbtn);
        mSwitchBtn.setOnCheckedChangeListener(this);
        // The listener is attached on the line above, so the initial state is set with the NoEvent
        // variant rather than a plain check.
        mSwitchBtn.setCheckedImmediatelyNoEvent(isWifiHotPotEnable());

        mWifiInfoRl = (RelativeLayout) dialogView.findViewById(R.id.dialog_hotpot_info_rl);
        TextView wifiNameTv = (TextView) dialogView.findViewById(R.id.dialog_wifi_name_tv);
        TextView wifiPwdTv = (TextView) dialogView.findViewById(R.id.dialog_wifi_pwd_tv);
        TextView wifiTipsTv = (TextView) dialogView.findViewById(R.id.dialog_wifi_tips_tv);
        mStateTv = (TextView) dialogView.findViewById(R.id.dialog_hotpot_state_tv);

        mHotPotDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        // Back and outside taps do not close the dialog; only the close icon does, through onClick
        // and dismiss().
        mHotPotDialog.setCancelable(false);
        mHotPotDialog.setContentView(dialogView);
        if (mWifiHotPotBean != null) {
            wifiNameTv.setText(mWifiHotPotBean.getSsid());
            wifiPwdTv.setText(mWifiHotPotBean.getPassword());
            wifiTipsTv.setText(mWifiHotPotBean.getMsg());
        }
        Window dialogWindow = mHotPotDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives (int)(1080 * 0.82) = (int)885.6 = 885 px.
        int dialogWidth = (int) (DensityUtil.getWidthPx(mActivity) * DIALOG_WIDTH);
        lp.width = dialogWidth;
        dialogWindow.setAttributes(lp);
        // Call build() only once per instance while registered, because the default EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);  // 订阅
        return this;
    }

    /**
     * Does nothing before build() or while already showing. Otherwise it re-enables the switch,
     * re-reads the state, and maps the four known states to status text and info-panel visibility.
     * Any other state leaves both as they were.
     */
    public void show() {
        if (mHotPotDialog != null && !mHotPotDialog.isShowing()) {
            mSwitchBtn.setEnabled(true);
            mSwitchBtn.setCheckedImmediatelyNoEvent(isWifiHotPotEnable());
            mHotPotDialog.show();
            WifiManageUtils.WIFI_AP_STATE wifiApState = getWifiHotPotState();
            if (wifiApState == WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED) {
                mStateTv.setVisibility(View.GONE);
                setWifiInfoViewVisible(true);
            } else if (wifiApState == WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_ENABLING) {
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setText(R.string.str_wifi_ap_opening);
                setWifiInfoViewVisible(true);
            } else if (wifiApState == WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_DISABLING) {
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setText(R.string.str_wifi_ap_closing);
                setWifiInfoViewVisible(false);
            } else if (wifiApState == WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED) {
                mStateTv.setVisibility(View.GONE);
                setWifiInfoViewVisible(false);
            }
        }
    }

    public void dismiss() {
        if (mHotPotDialog != null && mHotPotDialog.isShowing()) {
            mHotPotDialog.dismiss();
        }
    }

    /**
     * The permission check passes false as its last argument, unlike onCheckedChanged. Any state
     * other than ENABLED, including ENABLING, leads to an enable request. The toast appears both
     * when the helper is missing and when permission is not granted.
     */
    public void toggleWifiAPState() {
        if (mWifiManageUtils != null && mWifiManageUtils.hasWriteSettingsPermission(mActivity, REQUESTCODE_WRITE_SYSTEM_SETTING, false)) {
            WifiManageUtils.WIFI_AP_STATE wifi_ap_state = mWifiManageUtils.getWifiApState();
            if (wifi_ap_state == WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_ENABLED) {
                mWifiManageUtils.setWifiApEnabled(false);
            } else {
                mWifiManageUtils.setWifiApEnabled(true);
            }
        } else {
            Toast.makeText(mActivity, R.string.str_open_write_setting_tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success, the switch stays disabled until a 77 or 79 event re-enables it. The status text
     * shows the opening or closing message until that event arrives.
     */
    public void setWifiHotPotEnable(boolean enable, boolean needShowPermissionDialog) {
        if (mWifiManageUtils != null && mWifiManageUtils.hasWriteSettingsPermission(mActivity, REQUESTCODE_WRITE_SYSTEM_SETTING, needShowPermissionDialog)) {
            mSwitchBtn.setEnabled(false);
            mWifiManageUtils.setWifiApEnabled(enable);
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setText(enable ? R.string.str_wifi_ap_opening : R.string.str_wifi_ap_closing);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_hotpot_close_iv) {
            dismiss();
        }
    }

    public boolean isWifiHotPotEnable() {
        if (mWifiManageUtils != null) {
            boolean wifiApEnabled = mWifiManageUtils.isWifiApEnabled();
            return wifiApEnabled;
        }
        return false;
    }

    /**
     * Without a helper, this reports DISABLED, so show() hides the info panel and status text.
     */
    public WifiManageUtils.WIFI_AP_STATE getWifiHotPotState() {
        if (mWifiManageUtils != null) {
            WifiManageUtils.WIFI_AP_STATE wifiApEnabled = mWifiManageUtils.getWifiApState();
            return wifiApEnabled;
        }
        return WifiManageUtils.WIFI_AP_STATE.WIFI_AP_STATE_DISABLED;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        setWifiInfoViewVisible(isChecked);
        setWifiHotPotEnable(isChecked, true);
    }

    /**
     * 设置热点wifi信息的显示
     */
    private void setWifiInfoViewVisible(boolean visible) {
        if (visible) {
            mBgView.setVisibility(View.VISIBLE);
            mWifiInfoRl.setVisibility(View.VISIBLE);
        } else {
            mBgView.setVisibility(View.GONE);
            mWifiInfoRl.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread because every case touches views. Codes 78 and 80 lock the switch
     * during a transition, 77 and 79 unlock it, and any other code is ignored. Case 80 unchecks
     * the switch before the close finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSubcribeEvent(SubscribeEvent event) {
        switch (event.type) {
            case 78: // 热点开启中
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setText(R.string.str_wifi_ap_opening);
                mSwitchBtn.setEnabled(false);
                setWifiInfoViewVisible(true);
                break;
            case 77: // 热点已开启
                mStateTv.setVisibility(View.GONE);
                mSwitchBtn.setEnabled(true);
                mSwitchBtn.setCheckedNoEvent(true);
                setWifiInfoViewVisible(true);
                break;
            case 80: // 热点关闭中
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setText(R.string.str_wifi_ap_closing);
                mSwitchBtn.setCheckedNoEvent(false);
                mSwitchBtn.setEnabled(false);
                setWifiInfoViewVisible(false);
                break;
            case 79: // 热点已关闭
                mStateTv.setVisibility(View.GONE);
                mSwitchBtn.setEnabled(true);
                mSwitchBtn.setCheckedNoEvent(false);
                setWifiInfoViewVisible(false);
                break;
        }
    }

    /**
     * The isRegistered check keeps this from failing when build() was never called or this runs
     * twice. After it, show() and dismiss() do nothing because the dialog reference is null.
     */
    public void onDestory() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mActivity = null;
        mHotPotDialog = null;
        mWifiManageUtils = null;
    }
}
