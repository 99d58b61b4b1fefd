package com.brinelio.hotelmobile.triproaming.event;

/**
 * EventBus event with the Wi-Fi hotspot state: 77 on, 78 turning on, 79 off, 80 turning off.
 */
public class SubscribeEvent {
    public int type;

    public SubscribeEvent(int type) {
        this.type = type;
    }
}
