/*
 * Relays a push message carried in an intent's "data" extra onto the default EventBus as a
 * PushMessageBean, where subscribers to that type pick it up.
 */
package com.brinelio.hotelmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinelio.hotelmobile.bean.PushMessageBean;

import org.greenrobot.eventbus.EventBus;

public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_PUSH_MESSAGE = "action_receive_push_message";

    /**
     * onReceive does not check the action, so every intent delivered to this receiver is relayed
     * the same way.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("lyr", "receive broad cast -----------------------------------------   " + intent.getSerializableExtra("data"));
        PushMessageBean messageBean = (PushMessageBean) intent.getSerializableExtra("data");
        EventBus.getDefault().post(messageBean);
    }
}
