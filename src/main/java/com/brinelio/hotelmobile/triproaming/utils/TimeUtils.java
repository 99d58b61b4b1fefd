package com.brinelio.hotelmobile.triproaming.utils;

import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 秒数格式化为倒计时文本: "mm:ss" under an hour, "HH:mm:ss" from one hour on; for example 125
     * gives "02:05" and 3725 gives "01:02:05". A negative count shows as "00:00".
     */
    public static String formatTimeSecond(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
