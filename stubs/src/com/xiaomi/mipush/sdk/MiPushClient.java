// Stand-in for the MiPush SDK (not served): the push service's entry points. There is no push
// service behind it and nothing arrives by itself:
// - registerPush does no network work; it makes sure this install has a registration id and
//   delivers it to the app's PushMessageReceiver as the "register" command result (result code 0,
//   the id as first argument), through the broadcast that receiver documents.
// - getRegId is that id (null before registerPush), kept in SharedPreferences ("mipush_stand_in").
// - clearNotification removes the app's shown notifications (all, or the one of a notify id).
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    /** appId and appKey are not used: the stand-in asks no service. */
    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs(app);
        String regId;
        synchronized (MiPushClient.class) {
            regId = prefs.getString(KEY_REG_ID, null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_REG_ID, regId).commit();
            }
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null,
                Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        app.sendBroadcast(intent);
    }

    /** The registration id, or null while registerPush was never called on this install. */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    public static void clearNotification(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notifyId);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
