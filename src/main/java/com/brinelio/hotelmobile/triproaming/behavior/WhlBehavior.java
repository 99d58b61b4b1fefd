/*
 * Slows AppBarLayout flings to a tenth of their vertical speed. It also holds back the base
 * stop-scroll handling during a fling until the fling's first non-touch pre-scroll arrives.
 */
package com.brinelio.hotelmobile.triproaming.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class WhlBehavior extends AppBarLayout.Behavior {
    private boolean isFlinging = false;

    public WhlBehavior() {
        super();
    }

    /**
     * Lets the behavior be created from a layout_behavior attribute in XML.
     */
    public WhlBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Skip stopping while a fling is in progress
        if (!isFlinging) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Fling scroll steps arrive as TYPE_NON_TOUCH; the first one clears the flag, so later
        // stop calls reach the base class.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            isFlinging = false;
        }
    }


    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        isFlinging = true;
        // For example, a velocityY of 3000 is passed on as 300.
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY*.1f, consumed);
    }
}
