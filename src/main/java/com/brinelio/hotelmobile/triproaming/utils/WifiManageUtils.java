package com.brinelio.hotelmobile.triproaming.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 手机热点管理. The hotspot methods of WifiManager are hidden, so they are called by reflection;
 * where the system refuses them (or they are missing) the state reads WIFI_AP_STATE_FAILED and
 * switching does nothing. State changes are broadcast by the system as
 * "android.net.wifi.WIFI_AP_STATE_CHANGED" (see HotSpotStateReceiver).
 */
public class WifiManageUtils {

    /**
     * 热点状态, in the order of WifiManager's hidden WIFI_AP_STATE_* values 10 to 14.
     */
    public enum WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

    private final WifiManager mWifiManager;
    private final String mSsid;
    private final String mPassword;

    /**
     * @param ssid     热点名称
     * @param password 热点密码 (WPA2 PSK; an empty password opens the hotspot without one)
     */
    public WifiManageUtils(Context context, String ssid, String password) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mSsid = ssid;
        mPassword = password;
    }

    /**
     * 是否有修改系统设置的权限 (needed to switch the hotspot from Android M on). Without it, and
     * when showPermissionDialog is true, the system page that grants it is opened; its result
     * comes back to the activity under requestCode.
     */
    public boolean hasWriteSettingsPermission(Activity activity, int requestCode, boolean showPermissionDialog) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            return true;
        }
        if (showPermissionDialog) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
        return false;
    }

    /**
     * 获取热点状态
     */
    public WIFI_AP_STATE getWifiApState() {
        try {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            int state = (Integer) method.invoke(mWifiManager);
            // WifiManager.WIFI_AP_STATE_DISABLING (10) ... WIFI_AP_STATE_FAILED (14)
            WIFI_AP_STATE[] states = WIFI_AP_STATE.values();
            if (state >= 10 && state < 10 + states.length) {
                return states[state - 10];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
    }

    /**
     * 热点是否已开启
     */
    public boolean isWifiApEnabled() {
        return getWifiApState() == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
    }

    /**
     * 开启/关闭热点, with this object's SSID and password. Wi-Fi is switched off first when the
     * hotspot is switched on, as the two cannot run together.
     *
     * @return true when the system accepted the request
     */
    @SuppressWarnings("deprecation")
    public boolean setWifiApEnabled(boolean enabled) {
        try {
            if (enabled && mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(false);
            }
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = mSsid;
            if (mPassword == null || mPassword.isEmpty()) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                config.preSharedKey = mPassword;
                config.allowedKeyManagement.set(4); // WifiConfiguration.KeyMgmt.WPA2_PSK (hidden)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            }
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            Object result = method.invoke(mWifiManager, config, enabled);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
