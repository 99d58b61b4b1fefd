/*
 * Checks for a blank string by scanning with Character.isWhitespace; for example, " \t" gives true
 * and " a" gives false.
 */
package com.brinelio.hotelmobile._utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 是否为空白: null, "" or only whitespace
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
