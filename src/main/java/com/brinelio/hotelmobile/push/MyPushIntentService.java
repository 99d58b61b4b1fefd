/*
 * Declares only a private "Push" tag constant and no methods.
 */
package com.brinelio.hotelmobile.push;

public class MyPushIntentService {

    private static final String TAG = "Push";
}
