/*
 * Static helpers for blank checks, number formatting, simple pattern checks and phone masking.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * True for null, "", the text "null" or only spaces, tabs, CR and LF. The "null" check uses
     * String.equals, so it matches only a String, not another CharSequence with those letters.
     */
    public static boolean isEmpty(CharSequence str) {
        if (null == str || "".equals(str) || "null".equals(str)) {
            return true;
        } else {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * True if any argument is empty by the rule above; with no arguments it returns false.
     */
    public static boolean isEmpty(CharSequence... str) {
        for (int i = 0; i < str.length; i++) {
            if (isEmpty(str[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 两位小数点
     */
    public static String get2Decimal(String snum) {
        // Always two decimals: "1" gives "1.00", "3.14159" gives "3.14"; null or unparseable input
        // falls to "0.00".
        DecimalFormat df = new DecimalFormat("#0.00");
        try {
            Double num = Double.valueOf(snum);
            return df.format(num);
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 判断是否包含中文
     */
    public static boolean isContainChinese(String str) {
        // Range U+4E00 to U+9FA5; one such character anywhere is enough.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
    public static final String REGEX_EMAIL = "(.*?)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";


    public static boolean isEmail(String email) {    //判断是否为邮件
        // Same pattern as RegexUtils, matched against the whole string, but without the
        // Chinese-character check.
        return Pattern.matches(REGEX_EMAIL, email);
    }


    /**
     * Six or more digits and nothing else.
     */
    public static final String REGEX_MOBILE = "[0-9]{6,}$";

    public static boolean isPhoneNum(String phoneNum) {
        return Pattern.matches(REGEX_MOBILE, phoneNum);
    }

    public static String getInteger(String snum) {
        // "#" rounds half-even: "2.5" gives "2", "3.5" gives "4"; bad input gives "0".
        DecimalFormat df = new DecimalFormat("#");
        try {
            Double num = Double.valueOf(snum);
            return df.format(num);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 将手机号中间四位数字替换为*****
     */
    public static String encryptPhone(String phone) {
        // Null, empty or shorter-than-six input is returned unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 6) {
            // Replaces the middle four characters with five asterisks. For "13812345678": start 3,
            // end 7, so "1234" is replaced, giving "138*****5678". Only the middle four
            // characters are replaced, even if the same characters occur elsewhere.
            int start = (phone.length() - 4) / 2;
            int end = start + 4;
            phone = phone.substring(0, start) + "*****" + phone.substring(end);
        }
        return phone;
    }
}
