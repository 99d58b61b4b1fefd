// Stand-in for the Macau pay SDK (not served): there is no payment service behind it, so every
// payment answers not paid, as cancelled by the user (resultStatus "6001"), through
// MacauPaySdkInterfaces.MPayInterfaces, posted on the main thread.
package com.macau.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.macau.pay.sdk.base.PayResult;
import com.macau.pay.sdk.interfaces.MacauPaySdkInterfaces;

public class MacauPaySdk {
    /** The status the callers read as "not paid" (only "9000" counts as paid). */
    public static final String RESULT_STATUS_CANCELLED = "6001";

    /** Which payment environment would be used (0 in the callers); nothing depends on it here. */
    public static void setEnvironmentType(int environmentType) {
    }

    public static void macauPay(Activity activity, String orderInfo, final MacauPaySdkInterfaces callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.MPayInterfaces(new PayResult(RESULT_STATUS_CANCELLED, "", "Payment cancelled"));
            }
        });
    }
}
