package com.brinelio.hotelmobile.triproaming.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    private static final String TAG = "triproaming";

    /**
     * Debug output on/off.
     */
    public static boolean isDebug = true;

    /**
     * Logs the text of any object (its toString), "null" for null.
     */
    public static void log(Object msg) {
        log(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
