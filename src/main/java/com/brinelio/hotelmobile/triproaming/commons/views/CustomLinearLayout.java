/*
 * Passes only the bottom system-window inset on to normal inset handling, so content is padded
 * above a bottom bar but not under the status bar or side insets. Both the old fitSystemWindows
 * path and the WindowInsets path are covered.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * LinearLayout that only applies the bottom system window inset.
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            //drop the left, top and right insets, keep the bottom one
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            // For example, insets of top 72 and bottom 120 reach the parent as (0, 0, 0, 120).
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }else {
            // Below API 19 the insets come back unchanged, without the parent's handling.
            return insets;
        }
    }
}
