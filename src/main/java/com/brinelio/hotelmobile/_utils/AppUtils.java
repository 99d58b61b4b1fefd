/*
 * Two static PackageManager lookups on this app or another installed one; each catches
 * NameNotFoundException, prints its stack trace and returns "".
 */
package com.brinelio.hotelmobile._utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 获取本应用的版本名称, e.g. "3.2.0"; "" when it cannot be read
     */
    public static String getVerName(Context context) {
        try {
            // Flags 0 ask only for the basic package info, which includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest declares none, and the null check turns that
            // into "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据包名获取应用名称 (the label the launcher shows); "" when no such app is installed
     */
    public static String getProgramNameByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The label comes from the app's manifest and may be a resource resolved for the
            // current locale.
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
