// Stand-in for MobSDK (not served), the base of the ShareSDK: only the privacy-policy consent
// call. With no service behind the stand-in, the answer goes nowhere.
package com.mob;

public class MobSDK {

    /**
     * Reports whether the user agreed to the privacy policy; nothing to do here. callback is not
     * used (the callers pass null).
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
