// Stand-in for the Alipay SDK (not served): there is no payment service behind it, so every
// payment answers not paid, as a payment the user cancelled: resultStatus "6001", empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status the callers read as "cancelled by the user" (only "9000" counts as paid). */
    public static final String RESULT_STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Would run the payment (callers call it off the main thread). Answers at once with the keys
     * the callers read: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "Payment cancelled");
        return result;
    }
}
