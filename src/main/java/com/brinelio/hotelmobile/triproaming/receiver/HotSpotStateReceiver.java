/*
 * Listens for the access-point state broadcast and turns each reported state into a SubscribeEvent
 * posted on the default EventBus, so subscribers can react to hotspot changes without registering
 * their own receiver.
 */
package com.brinelio.hotelmobile.triproaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinelio.hotelmobile.triproaming.event.SubscribeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 热点状态改变广播接收者
 */

public class HotSpotStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // A missing extra reads as 0, which matches no case and so falls to the default
            // branch.
            int state = intent.getIntExtra("wifi_state" , 0);
            switch (state) {
                // 热点正在关闭
                case 10:
                    EventBus.getDefault().post(new SubscribeEvent(80));
                    break;
                // 热点正在开启
                case 12:
                    EventBus.getDefault().post(new SubscribeEvent(78));
                    break;
                // 热点已开启
                case 13:
                    EventBus.getDefault().post(new SubscribeEvent(77));
                    break;
                default:
                    EventBus.getDefault().post(new SubscribeEvent(79));

            }
            Log.i("lyr" , "state= " + state + "   -------------------------------------");
        }


    }
}
