// Stand-in for the ImmersionBar status bar helper (not served): the callers here only ask for the
// default immersive look, ImmersionBar.with(activity).init() in onCreate and destroy() in
// onDestroy. init() does it with Android's own window calls: a transparent status bar with the
// activity's content laid out under it (API 21 and up; older versions are left as they are).
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private Activity mActivity;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Makes the status bar transparent and lets the content draw under it. */
    public void init() {
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Lets go of the activity. */
    public void destroy() {
        mActivity = null;
    }
}
