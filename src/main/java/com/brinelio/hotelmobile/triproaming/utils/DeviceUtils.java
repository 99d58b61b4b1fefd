package com.brinelio.hotelmobile.triproaming.utils;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

    /**
     * 小米MIUI系统设置状态栏文字为深色. MIUI (before Android M's light status bar flag was honoured
     * there) reads the dark mode from its own window extra flag, set through Window.setExtraFlags.
     * On other systems the MIUI classes are missing and nothing changes.
     *
     * @return true when the MIUI flag was set
     */
    public static boolean setMIUIStatusDarkModeTextColor(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // 状态栏透明且黑色字体
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return true;
        } catch (Exception e) {
            // 不是MIUI系统
            return false;
        }
    }
}
