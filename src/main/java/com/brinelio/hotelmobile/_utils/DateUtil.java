/*
 * Formats the current moment with a pattern the caller supplies, using a new formatter on each
 * call.
 */
package com.brinelio.hotelmobile._utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 当前日期按格式输出, e.g. getDate("yyyy-MM-dd") gives "2019-05-21"
     */
    public static String getDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
