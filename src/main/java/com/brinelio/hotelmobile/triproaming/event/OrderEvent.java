package com.brinelio.hotelmobile.triproaming.event;

/**
 * EventBus event telling order lists to reload; type names the list, e.g.
 * "dataplan_order_status_refresh".
 */
public class OrderEvent {
    private String type;

    public OrderEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
