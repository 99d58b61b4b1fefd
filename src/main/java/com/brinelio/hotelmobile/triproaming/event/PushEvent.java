/*
 * Event made of a type string and a push payload; pushBean stays null until the sender assigns it.
 */
package com.brinelio.hotelmobile.triproaming.event;

import com.brinelio.hotelmobile.triproaming.bean.PushBean;

public class PushEvent {

    public static final String TYPE_RECEIVE_PUSH_MSG = "receive_push_msg";
    public String type;
    public PushBean pushBean;

    public PushEvent(String type) {
        this.type = type;
    }
}
