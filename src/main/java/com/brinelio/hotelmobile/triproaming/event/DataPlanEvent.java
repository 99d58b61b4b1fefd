/*
 * Event whose only payload is its type string, matched against the homepage refresh constant.
 */
package com.brinelio.hotelmobile.triproaming.event;

/**
 * 数据套餐更新的消息
 */
public class DataPlanEvent {

    public static final String TYPE_HOMEPAGE_DATAPLAN_REFRESH = "homepage_dataplan_refresh";
    public String type;

    public DataPlanEvent(String type) {
        this.type = type;
    }
}
