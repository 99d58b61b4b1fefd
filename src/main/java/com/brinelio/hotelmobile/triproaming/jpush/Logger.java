/*
 * Thin wrapper over android.util.Log: each of its five methods forwards the tag and message at the
 * matching level, but only while LOG_ENABLE is true.
 */
package com.brinelio.hotelmobile.triproaming.jpush;

import android.util.Log;

public class Logger {

    /**
     * Compile-time constant; setting it to false turns every method into a no-op.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String TAG, String message) {
        if (LOG_ENABLE) {
            Log.i(TAG, message);
        }
    }

    public static void v(String TAG, String message) {
        if (LOG_ENABLE) {
            Log.v(TAG, message);
        }
    }

    public static void d(String TAG, String message) {
        if (LOG_ENABLE) {
            Log.d(TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        if (LOG_ENABLE) {
            Log.w(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        if (LOG_ENABLE) {
            Log.e(TAG, message);
        }
    }
}
