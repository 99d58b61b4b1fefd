/*
 * Draws a vertical strip of index labels, a star followed by A–Z, spread evenly down the view's
 * height. onSizeChanged() fixes the item height and a top margin that centers the strip, and
 * onDraw() and onTouchEvent() both rely on those values. Touching or dragging maps the Y
 * coordinate to an item index. Each time the index changes, the bar highlights that label, shows
 * it in an optional overlay TextView and notifies the listener. Lifting or cancelling the touch
 * clears the highlight and hides the overlay.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Side Index Bar
 */
public class SideIndexBar extends View {

    /**
     * 27 entries: a star, then the 26 letters.
     */
    private static final String[] DEFAULT_INDEX_ITEMS = {"✰", "A", "B", "C", "D", "E",
           "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    // 当前触摸的Item
    private int mCurrentIndex = -1;

    private Paint mPaint;
    private int mTextColor;
    private float mTextSize;
    private int mTextTouchedColor;
    private Paint mTouchedPaint;
    private TextView mOverlayTextView;
    private OnIndexTouchedChangedListener mOnIndexChangedListener;

    // 索引数据项
    private List<String> mIndexItems;
    // 索引View的宽和高
    private int mWidth;
    private int mHeight;

    // 每个Item高度
    private float mItemHeight;
    // 距离顶部的Margin
    private float mTopMargin;
    /**
     * Compared with the size of a height change in onSizeChanged(); pass 0 when there is no
     * navigation bar.
     */
    private int navigationBarHeight;

    /**
     * 设置底部导航栏的高度，没有请传0
     *
     * @param navigationBarHeight
     */
    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Loads the default labels and sets up two paints with the same 10 dp text size, a gray one
     * for normal labels and a blue one for the touched label.
     */
    private void init(Context context, AttributeSet attrs) {
        // 数据项
        mIndexItems = new ArrayList<>();
        mIndexItems.addAll(Arrays.asList(DEFAULT_INDEX_ITEMS));

        // 属性设置
        mTextSize = DensityUtil.dip2px(context, 10);
        mTextColor = Color.parseColor("#999999");
        mTextTouchedColor = Color.parseColor("#009FFF");

        // 实例化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mTouchedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTouchedPaint.setTextSize(mTextSize);
        mTouchedPaint.setColor(mTextTouchedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制相应的Index
        for (int i = 0; i < mIndexItems.size(); i++) {
            String indexItem = mIndexItems.get(i);

            // Font metrics top is negative, so the baseline is placed to center the text's full
            // height inside one item slot.
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float baseLineY = (mItemHeight / 2) + (fontMetrics.bottom - fontMetrics.top) / 2
                    - fontMetrics.bottom;

            // Centers each label horizontally by subtracting its measured width from the view
            // width.
            float x = (mWidth - mPaint.measureText(indexItem)) / 2;
            float y = baseLineY + mItemHeight * i + mTopMargin;
            canvas.drawText(indexItem, x, y, i == mCurrentIndex ? mTouchedPaint : mPaint);
        }
    }

    /**
     * Size Change
     *
     * @param w    新宽度
     * @param h    新高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // When the height change equals the navigation bar height, the new h is used; otherwise
        // the current getHeight() is used.
        mWidth = getWidth();
        // 高度变化正好等于导航栏高度时（导航栏显示或隐藏），取新的高度h，否则取getHeight()
        int heightDiff = Math.abs(h - oldh);
        if (heightDiff == navigationBarHeight) {
            mHeight = h;
        } else {
            mHeight = getHeight();
        }
        // mHeight / size is integer division, so the item height is rounded down. For example,
        // 1000 px over 27 items gives 37 px, which leaves (1000 − 999) / 2 = 0.5 px of top margin.
        mItemHeight = mHeight / mIndexItems.size();
        mTopMargin = (mHeight - mItemHeight * mIndexItems.size()) / 2;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 触摸事件
     *
     * @param event
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called on every touch event, not only on a tap.
        performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // 点击Y坐标
                float currentY = event.getY();
                // 索引Count
                int indexCount = mIndexItems.size();
                // 当前所选Index
                int newIndex = (int) ((currentY - mTopMargin) / mItemHeight);

                // Out-of-range touches are clamped to the first or last label. Using the 37 px
                // example, y = 100 gives (100 − 0.5) / 37 ≈ 2.69, which becomes 2 ("B").
                if (newIndex < 0) {
                    newIndex = 0;
                } else if (newIndex >= indexCount) {
                    newIndex = indexCount - 1;
                }

                // Without a listener the index is never stored, so nothing is highlighted; a
                // repeated index causes no callback or redraw.
                if (mOnIndexChangedListener != null && newIndex >= 0 &&
                        newIndex < indexCount && newIndex != mCurrentIndex) {
                    // 更新
                    mCurrentIndex = newIndex;
                    // Overlay
                    if (mOverlayTextView != null) {
                        mOverlayTextView.setVisibility(VISIBLE);
                        mOverlayTextView.setText(mIndexItems.get(newIndex));
                    }
                    // On Index Change
                    mOnIndexChangedListener.onIndexChanged(mIndexItems.get(newIndex), newIndex);
                    // ReDraw
                    invalidate();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Resetting to -1 means no label matches in onDraw(), and the next touch always
                // counts as a change.
                mCurrentIndex = -1;
                if (mOverlayTextView != null) {
                    mOverlayTextView.setVisibility(GONE);
                }
                invalidate();
                break;
            }
        }

        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true;
    }

    public SideIndexBar setOverlayTextView(TextView overlayTextView) {
        mOverlayTextView = overlayTextView;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mOnIndexChangedListener = listener;
        return this;
    }

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String s, int index);
    }

}
