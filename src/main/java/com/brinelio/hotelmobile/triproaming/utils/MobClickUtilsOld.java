package com.brinelio.hotelmobile.triproaming.utils;

import android.content.Context;

import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计（旧版事件 A0101...）, kept beside MobClickUtils for the older event ids. onEvent sends a
 * plain event or one with a label; onEventType sends attributes like MobClickUtils.
 */
public class MobClickUtilsOld {

    /**
     * 统计事件
     */
    public static void onEvent(String eventId) {
        Context context = TriproamingApplication.getInstance();
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.onEvent(context, eventId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计事件, with a label (e.g. the url that was opened)
     */
    public static void onEvent(String eventId, String label) {
        Context context = TriproamingApplication.getInstance();
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.onEvent(context, eventId, label == null ? "" : label);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计事件, with attributes: the first value as "type", the second as "value"
     */
    public static void onEventType(String eventId, String... values) {
        Context context = TriproamingApplication.getInstance();
        if (context == null) {
            return;
        }
        try {
            MobclickAgent.onEvent(context, eventId, MobClickUtils.toAttributes(values));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
