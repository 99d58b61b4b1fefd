package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager whose height follows the page being shown. Each page registers its root view with
 * setViewPosition, and updateHeight(position) is called when the page changes; the pager then
 * measures that page's view with unlimited height and takes its height. Until a page is
 * registered, the pager measures like a plain ViewPager.
 */
public class AutoHeightViewPager extends ViewPager {
    private final Map<Integer, View> mPageViews = new HashMap<>();
    private int mCurrentPosition;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remembers the root view of the page at position. A later call for the same position (e.g.
     * a recreated page) replaces the earlier view.
     */
    public void setViewPosition(View view, int position) {
        mPageViews.put(position, view);
    }

    /**
     * Makes the pager take the height of the page at position.
     */
    public void updateHeight(int position) {
        mCurrentPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View pageView = mPageViews.get(mCurrentPosition);
        if (pageView != null) {
            // The page is measured at the pager's width and with no height limit, so the pager
            // grows or shrinks to exactly the page's content.
            pageView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = pageView.getMeasuredHeight();
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
