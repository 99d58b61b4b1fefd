package com.brinelio.hotelmobile.utils;

import android.content.Context;

/**
 * 屏幕尺寸转换工具类
 */
public class DisplayUtil {

    /**
     * dp 转 px, rounded to the nearest pixel
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
