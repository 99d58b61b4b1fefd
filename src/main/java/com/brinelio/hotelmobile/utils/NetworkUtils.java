/*
 * Reports whether the device has a connected network through the ConnectivityManager of the
 * HotelApplication instance, so callers pass no Context.
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinelio.hotelmobile._activity.HotelApplication;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接 (asked of the application's ConnectivityManager)
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        // HotelApplication.getInstance() is dereferenced here without a check, so it must be set
        // before this is called.
        ConnectivityManager manager = (ConnectivityManager) HotelApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
