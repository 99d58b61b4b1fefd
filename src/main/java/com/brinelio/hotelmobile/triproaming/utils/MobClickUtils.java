package com.brinelio.hotelmobile.triproaming.utils;

import android.content.Context;

import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计（新版事件 E0101...）. Events are sent with the application context; the optional values
 * go as event attributes: the first as "type", the second as "value".
 */
public class MobClickUtils {

    private static final String[] ATTRIBUTE_KEYS = {"type", "value"};

    /**
     * 统计事件, e.g. onEventType("E0101", platform, "登录成功")
     */
    public static void onEventType(String eventId, String... values) {
        Context context = TriproamingApplication.getInstance();
        if (context == null) {
            return;
        }
        try {
            if (values == null || values.length == 0) {
                MobclickAgent.onEvent(context, eventId);
            } else {
                MobclickAgent.onEvent(context, eventId, toAttributes(values));
            }
        } catch (Exception e) {
            // 统计失败不影响业务
            e.printStackTrace();
        }
    }

    /**
     * values[0] -> "type", values[1] -> "value", any further one -> "value3", "value4"...; a null
     * value is sent as "".
     */
    static Map<String, String> toAttributes(String... values) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            String key = i < ATTRIBUTE_KEYS.length ? ATTRIBUTE_KEYS[i] : "value" + (i + 1);
            map.put(key, values[i] == null ? "" : values[i]);
        }
        return map;
    }
}
