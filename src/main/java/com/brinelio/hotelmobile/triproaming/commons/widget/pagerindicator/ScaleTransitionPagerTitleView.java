/*
 * Pager tab title that grows toward full size as it becomes the current tab, shrinks to a minimum
 * scale as it leaves, and turns bold while it is selected. The navigator drives the enter and
 * leave callbacks with a fraction from 0 to 1, and the scale moves linearly between mMinScale and
 * 1. The parent's callbacks run first, so its color handling stays in place.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.pagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * Scale of a fully unselected title, 1.0 being full size.
     */
    private float mMinScale = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int topPadding = DensityUtil.dip2px(context, 4);
        int horizontalPadding = DensityUtil.dip2px(context, 4);
        // Adds 4 dp of top and side padding and none at the bottom.
        setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Example: min scale 0.8 and enter 0.5 give 0.9, reaching 1.0 when fully entered.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Example: min scale 0.8 and leave 0.25 give 0.95, reaching 0.8 when fully left.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * Applies from the next enter or leave callback, and titles already drawn keep their current
     * scale.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

}
