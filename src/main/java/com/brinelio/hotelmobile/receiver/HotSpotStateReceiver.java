/*
 * Turns the platform's hotspot state broadcast into a SubscribeEvent posted on the default
 * EventBus, so subscribers hear of hotspot changes without a receiver of their own. Three state
 * values get their own event code, and every other value shares the default one.
 */
package com.brinelio.hotelmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinelio.hotelmobile._event.SubscribeEvent;

import org.greenrobot.eventbus.EventBus;

public class HotSpotStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored entirely, including the log line below.
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            // A missing extra reads as 0, which matches no case and so posts the default event
            // code.
            int wifiApState = intent.getIntExtra("wifi_state", 0);
            switch (wifiApState) {
                case 10:
                    EventBus.getDefault().post(new SubscribeEvent(80));
                    break;
                case 12:
                    EventBus.getDefault().post(new SubscribeEvent(78));
                    break;
                case 13:
                    EventBus.getDefault().post(new SubscribeEvent(77));
                    break;
                default:
                    EventBus.getDefault().post(new SubscribeEvent(79));
                    break;
            }
            Log.i("lyr", "state= " + wifiApState + "   -------------------------------------");
        }
    }
}
