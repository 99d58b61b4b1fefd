/*
 * Tells whether an app is installed by looking up its package info; a lookup that throws
 * NameNotFoundException means not installed.
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 检查是否安装了某个应用 (by exact package name, e.g. "com.tencent.mm")
     */
    public static boolean checkInstallApp(Context context, String packageName) {
        // A null context or an empty name answers false without asking the system.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
