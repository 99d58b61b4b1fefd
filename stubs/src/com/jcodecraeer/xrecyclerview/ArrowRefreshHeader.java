// Stand-in for the XRecyclerView library (not served): its pull-to-refresh header, a small working
// view built in code. Pulling (onMove) opens it; past mMeasuredHeight it asks to be released;
// releaseAction() starts refreshing or closes it; refreshComplete() shows "done" and closes it.
// Its parts carry the ids the library's layout gives them, looked up by name in the app's
// resources (the stand-in has no resources of its own): listview_header_content (RelativeLayout),
// listview_header_arrow (ImageView), listview_header_progressbar (ProgressBar),
// refresh_status_textview (TextView), header_refresh_time_container (LinearLayout, with the time
// of the last refresh).
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private static final int ANIMATION_MS = 300;

    /** The open height: pulled past it, the header asks to be released; refreshing, it stays open this high. */
    protected int mMeasuredHeight;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mStatusTextView;
    private TextView mTimeTextView;
    private int mState = -1;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** An id of the app's resources by name, or a new one when the app has none of that name. */
    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mContainer = new LinearLayout(getContext());
        mContainer.setGravity(Gravity.BOTTOM);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout content = new RelativeLayout(getContext());
        content.setId(idOf("listview_header_content"));
        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

        LinearLayout textBlock = new LinearLayout(getContext());
        textBlock.setId(View.generateViewId());
        textBlock.setOrientation(VERTICAL);
        textBlock.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(textBlock, textLp);

        mStatusTextView = new TextView(getContext());
        mStatusTextView.setId(idOf("refresh_status_textview"));
        mStatusTextView.setTextColor(Color.DKGRAY);
        mStatusTextView.setTextSize(14);
        textBlock.addView(mStatusTextView);

        LinearLayout timeContainer = new LinearLayout(getContext());
        timeContainer.setId(idOf("header_refresh_time_container"));
        mTimeTextView = new TextView(getContext());
        mTimeTextView.setTextColor(Color.GRAY);
        mTimeTextView.setTextSize(12);
        timeContainer.addView(mTimeTextView);
        textBlock.addView(timeContainer);

        RelativeLayout.LayoutParams sideLp = new RelativeLayout.LayoutParams(dp(24), dp(24));
        sideLp.addRule(RelativeLayout.LEFT_OF, textBlock.getId());
        sideLp.addRule(RelativeLayout.CENTER_VERTICAL);
        sideLp.rightMargin = dp(16);

        mArrowImageView = new ImageView(getContext());
        mArrowImageView.setId(idOf("listview_header_arrow"));
        mArrowImageView.setImageResource(android.R.drawable.arrow_down_float);
        content.addView(mArrowImageView, sideLp);

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setId(idOf("listview_header_progressbar"));
        mProgressBar.setVisibility(GONE);
        content.addView(mProgressBar, new RelativeLayout.LayoutParams(sideLp));

        mTimeTextView.setText("Last refresh: -");
        mMeasuredHeight = dp(60);
        // Not setState: a subclass's override must not run before its constructor.
        showState(STATE_NORMAL);
    }

    public void setState(int state) {
        if (state != mState) {
            showState(state);
        }
    }

    private void showState(int state) {
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mArrowImageView.setVisibility(VISIBLE);
                mArrowImageView.setRotation(180);
                mProgressBar.setVisibility(GONE);
                mStatusTextView.setText("Release to refresh");
                break;
            case STATE_REFRESHING:
                mArrowImageView.setVisibility(GONE);
                mProgressBar.setVisibility(VISIBLE);
                mStatusTextView.setText("Refreshing...");
                smoothScrollTo(mMeasuredHeight);
                break;
            case STATE_DONE:
                mArrowImageView.setVisibility(GONE);
                mProgressBar.setVisibility(GONE);
                mStatusTextView.setText("Refresh done");
                break;
            case STATE_NORMAL:
            default:
                mArrowImageView.setVisibility(VISIBLE);
                mArrowImageView.setRotation(0);
                mProgressBar.setVisibility(GONE);
                mStatusTextView.setText("Pull down to refresh");
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    /** The finger moved down by delta pixels (up when negative). */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** The finger was lifted: returns true when this starts a refresh. */
    public boolean releaseAction() {
        boolean startsRefresh = false;
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            startsRefresh = true;
        }
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return startsRefresh;
    }

    /** The refresh ended: shows "done" with the time, then closes. */
    public void refreshComplete() {
        mTimeTextView.setText("Last refresh: " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_NORMAL);
                    }
                }, ANIMATION_MS);
            }
        }, 200);
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
