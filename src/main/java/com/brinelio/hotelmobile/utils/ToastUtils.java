/*
 * Shows short toasts from a string or a string resource, doing nothing for a null Context, and for
 * blank text in the string form.
 */
package com.brinelio.hotelmobile.utils;

import android.content.Context;
import android.widget.Toast;

import com.brinelio.hotelmobile._utils.StringUtil;

public class ToastUtils {

    public static void showMsg(Context context, String string) {
        if (context == null) {
            return;
        }
        if (StringUtil.isBlank(string)) {
            return;
        }
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, int resId) {
        if (context == null) {
            return;
        }
        // No blank check here; an invalid resId throws.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
