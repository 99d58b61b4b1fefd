/*
 * Lazily created single instance whose four callbacks each build a short text naming the operation
 * and its subject (tags, checked tag and its bound state, alias or mobile number). Each callback
 * passes that text to log, which adds the sequence and the result and hands the line to Logger
 * under TAG. The Context arguments are not used, and no state is kept.
 */
package com.brinelio.hotelmobile.triproaming.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the push service's tag, alias and mobile-number operations and logs
 * each with its sequence and error code (0 is success).
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";
    private static TagAliasOperatorHelper sInstance;

    /**
     * Synchronized, so simultaneous first calls create one instance; every later call returns that
     * same instance.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TagAliasOperatorHelper();
        }
        return sInstance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tags " + jPushMessage.getTags(), jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag " + jPushMessage.getCheckTag() + " bound: " + jPushMessage.getTagCheckStateResult(), jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias " + jPushMessage.getAlias(), jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number " + jPushMessage.getMobileNumber(), jPushMessage);
    }

    private void log(String what, JPushMessage jPushMessage) {
        // Error code 0 gives "success"; any other code, e.g. 5, gives "failed, errorCode: 5".
        String result = jPushMessage.getErrorCode() == 0 ? "success" : "failed, errorCode: " + jPushMessage.getErrorCode();
        Logger.i(TAG, what + " (sequence " + jPushMessage.getSequence() + "): " + result);
    }
}
