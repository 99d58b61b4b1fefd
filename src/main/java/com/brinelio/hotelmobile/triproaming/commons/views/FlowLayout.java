package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup that lays its children out left to right and starts a new row when the next child
 * would pass the right edge. Children are spaced by the child spacing within a row and by the
 * row spacing between rows (both 10dp unless set, in pixels). A child keeps its own size; a
 * child wider than the row gets a row of its own.
 */
public class FlowLayout extends ViewGroup {
    private int mChildSpacing;
    private int mRowSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultSpacing = (int) (10 * context.getResources().getDisplayMetrics().density);
        mChildSpacing = defaultSpacing;
        mRowSpacing = defaultSpacing;
    }

    /**
     * Horizontal space between two children of one row, in pixels.
     */
    public void setChildSpacing(int childSpacing) {
        mChildSpacing = childSpacing;
        requestLayout();
    }

    /**
     * Vertical space between two rows, in pixels.
     */
    public void setRowSpacing(int rowSpacing) {
        mRowSpacing = rowSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width every child goes into one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean rowStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = getChildWidth(child);
            int childHeight = getChildHeight(child);
            if (rowStarted && rowWidth + mChildSpacing + childWidth > maxRowWidth) {
                // The row is full: close it and start the next one with this child.
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight + mRowSpacing;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth += (rowStarted ? mChildSpacing : 0) + childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            rowStarted = true;
        }
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        boolean rowStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = getChildWidth(child);
            int childHeight = getChildHeight(child);
            if (rowStarted && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += rowHeight + mRowSpacing;
                rowHeight = 0;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth + mChildSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
            rowStarted = true;
        }
    }

    private int getChildWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int getChildHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    // Children get margin layout params, also when added with plain ViewGroup.LayoutParams.

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
