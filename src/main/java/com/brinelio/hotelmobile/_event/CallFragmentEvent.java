package com.brinelio.hotelmobile._event;

import java.io.Serializable;

public class CallFragmentEvent implements Serializable {

    public final static int TYPE_CALL_FRAGMENT_HIDE = 1;
    public final static int TYPE_CALL_FRAGMENT_SHOW = 2;

    /**
     * The default 0 matches neither constant, so an event that was never assigned is neither hide
     * nor show.
     */
    public int mType = 0;

}
