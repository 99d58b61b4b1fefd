/*
 * Logs at info level, writing the text "null" for a null message.
 */
package com.brinelio.hotelmobile._utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogCat {

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
