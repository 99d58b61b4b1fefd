// Stand-in for the Youdao translation SDK (not served): keeps the application context. init() is
// where an app hands it over (the app key is not used: the stand-in asks no service); callers
// here also use getApplicationContext() as a general way to reach the application, so before
// init() it answers the running application as the platform knows it.
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {
    private static Context sContext;

    public static void init(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return sContext;
    }
}
