package com.brinelio.hotelmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be turned off (setScanScroll(false)); pages can then
 * only be changed from code, e.g. by the tabs bound to it.
 */
public class DefaultViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public DefaultViewPager(Context context) {
        super(context);
    }

    public DefaultViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True (the default) lets the user swipe between pages; false ignores swipes.
     */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
