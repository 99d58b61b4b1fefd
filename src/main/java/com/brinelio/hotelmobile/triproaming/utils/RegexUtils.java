/*
 * Checks user-entered text against fixed formats and pulls the first number out of a string. The
 * password and account checks also show a toast on failure, so they need a Context that can show
 * one.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinelio.hotelmobile.triproaming.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 匹配
 */
public class RegexUtils {
    public static boolean isNumeric(String str){
        // The star allows zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    public static boolean isPhoneNumber(String num) {
        // Eleven digits: a 1, then 3, 5, 7 or 8, then nine more; "13812345678" passes.
        return !TextUtils.isEmpty(num) && num.matches("[1][3578]\\d{9}");
    }
    public static boolean isHKPhone(String num) {
        // Exactly eight digits, the first being 3, 5, 6, 8 or 9.
        return !TextUtils.isEmpty(num) && num.matches("[35689]\\d{7}");
    }
    public static final String REGEX_EMAIL = "(.*?)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    public static boolean isEmail(String email) {
        // Text containing Chinese characters is rejected before the pattern is tried.
        boolean isContain=StringUtil.isContainChinese(email);
        if(isContain) {
            return false;
        }else {
            return !TextUtils.isEmpty(email) && email.matches(REGEX_EMAIL);
        }
    }
    public static boolean isPasswordFormat(Context mContext, String pwd) {
        // The first branch rejects a bad length, all digits or all letters; the second then allows
        // only ASCII letters and digits, so "abc123" passes and "abc12!" falls to the last branch.
        if (pwd.length() < 6 || pwd.length() > 16 || isNumeric(pwd) || pwd.matches("[A-Za-z]*")) {
            Toast.makeText(mContext, "请输入6-16位数字字母组合的密码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!TextUtils.isEmpty(pwd) && pwd.matches("^[A-Za-z0-9]{6,16}$")) {
            return true;
        } else {
            Toast.makeText(mContext, "请输入6-16位数字字母组合的密码", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    public static boolean isAccountFormat(Context mContext, String account) {
        // Same scheme with 6 to 18 characters, not all digits, drawn from letters, digits, '-',
        // '_' and '.'.
        if (account.length() < 6 || account.length() > 18 || isNumeric(account)) {
            Toast.makeText(mContext, mContext.getString(R.string.pls_input_correct_account), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!TextUtils.isEmpty(account) && account.matches("^[-A-Za-z0-9_.]{6,18}$")) {
            return true;
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.pls_input_correct_account), Toast.LENGTH_SHORT).show();
            return false;
        }
    }



    public static String getNumber(String str1) {
        // Every char other than a digit or dot becomes a comma, and the first non-empty piece
        // wins: "abc12.5x" becomes ",,,12.5," and returns "12.5". A string with no digit or dot
        // splits to an empty array, so the input comes back unchanged.
        String number = str1.replaceAll("[^0-9.]", ",");
        String[] array = number.split(",");
        if (array.length >= 0) {
            for (String s : array) {
                if (s.length() > 0) {
                    return s;
                }
            }
        }
        return str1;//未找到数字时返回原字符串
    }

    public static String getDigetFromStr(String str) {
        // Needs a dot with digits on both sides: "Total 12.50" returns "12.50", while "12" has no
        // match and is returned whole.
        Pattern p = Pattern.compile("\\d+\\.\\d+");
        Matcher m = p.matcher(str);
        while (m.find()) {
            return m.group();
        }
        return str;
    }
}
