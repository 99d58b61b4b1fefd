/*
 * Animates a row of loading dots by lighting one child of main_loading_ly at a time and dimming
 * the rest, one step every 500 ms on the view's own message queue. showLoadingView makes the view
 * visible and starts the cycle. hideLoadingView and stopAnimation cancel the pending step, reset
 * to the first child and hide the view.
 */
package com.brinelio.hotelmobile.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinelio.hotelmobile.R;

public class CommonLoadingView extends LinearLayout {
    private long ANIMATION_DURATION = 500;
    //有多少个child view
    private int mChildCount = 0;
    private LinearLayout mMainLoadingLy;
    private int mIndex = 0;
    private boolean mContinueRunning = false;
    private AlphaRunnable mAlphaRunnable;

    /**
     * Each run draws one step and, while mContinueRunning is true, posts mAlphaRunnable again.
     * Clearing the flag stops a step that is already running from queuing another.
     */
    private class AlphaRunnable implements Runnable {
        @Override
        public void run() {
            setAlpha();
            if (mContinueRunning) {
                postDelayed(mAlphaRunnable, ANIMATION_DURATION);
            }
        }
    }

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_loading_view_ly, this);
        mMainLoadingLy = rootView.findViewById(R.id.main_loading_ly);
        mChildCount = mMainLoadingLy.getChildCount();

        this.setOnClickListener(null);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        mContinueRunning = true;
        if (mAlphaRunnable != null) {
            // Removing the earlier runnable first stops a repeated start from running two step
            // chains at once, which would advance the dots twice per period.
            removeCallbacks(mAlphaRunnable);
        }
        mAlphaRunnable = new AlphaRunnable();
        post(mAlphaRunnable);
    }

    public void stopAnimation() {
        mContinueRunning = false;

        if (mAlphaRunnable != null) {
            removeCallbacks(mAlphaRunnable);
            mAlphaRunnable = null;
        }
        mIndex = 0;
        setVisibility(GONE);
    }

    private void setAlpha() {
        // A single child keeps its layout alpha, since there is nothing to cycle.
        if (mChildCount == 1) {
            return;
        }

        // Example with 3 children: mIndex goes 0, 1, 2, then reaches 3 and wraps to 0, so each dot
        // is lit for 500 ms and a full cycle takes 1.5 s.
        if (mIndex == mChildCount) {
            mIndex = 0;
        }

        for (int i = 0; i < mChildCount; i++) {
            if (i == mIndex) {
                mMainLoadingLy.getChildAt(i).setAlpha(1.0f);
            } else {
                mMainLoadingLy.getChildAt(i).setAlpha(0.2f);
            }
        }
        mIndex++;
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void hideLoadingView() {
        stopAnimation();
        setVisibility(GONE);
    }

}
