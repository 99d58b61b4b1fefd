/*
 * Records a timestamp in epoch milliseconds, which updateInitTime resets to the current time.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

public class ContentBean implements Serializable {
    public long initTime;

    public void updateInitTime() {
        initTime = System.currentTimeMillis();
    }
}
