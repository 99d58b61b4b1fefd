/*
 * Reports scrolling to the callbacks set with setScrollViewCallbacks, and does nothing more while
 * none are set. A finger going down, caught in onInterceptTouchEvent, resets the gesture:
 * firstScroll and dragging become true and the direction becomes STOP. Each scroll change then
 * passes the new offset and both flags, and records the direction. Lifting the finger or
 * cancelling, seen in onTouchEvent, clears the flags and passes on the last direction.
 */
package com.brinelio.hotelmobile.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and touch gestures to an
 * ObservableScrollViewCallbacks, e.g. to fade a toolbar in as the page scrolls.
 */
public class ObservableScrollView extends ScrollView {

    private ObservableScrollViewCallbacks mCallbacks;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without callbacks nothing is recorded, so mPrevScrollY keeps its old value until
        // callbacks are set.
        if (mCallbacks == null) {
            return;
        }
        // The flags are passed before mFirstScroll is cleared, so only the first change after a
        // down carries true.
        mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        // For example, going from 100 to 140 gives UP and 140 to 90 gives DOWN. An equal offset
        // keeps the previous direction.
        if (mPrevScrollY < t) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down event may be taken by a child, so it is seen here.
            mFirstScroll = true;
            mDragging = true;
            mScrollState = ScrollState.STOP;
            mCallbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCallbacks != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
                mFirstScroll = false;
                mCallbacks.onUpOrCancelMotionEvent(mScrollState);
            }
        }
        return super.onTouchEvent(ev);
    }
}
