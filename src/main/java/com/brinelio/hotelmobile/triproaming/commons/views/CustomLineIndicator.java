package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page indicator drawn as a row of short lines, one per page of the bound ViewPager; the line of
 * the current page has the selected colour. Sizes are in pixels: with line width 48, gap 24 and
 * four pages the row is 4 x 48 + 3 x 24 = 264 px wide.
 */
public class CustomLineIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPosition;
    private int mSelectedColor = Color.DKGRAY;
    private int mUnselectedColor = Color.LTGRAY;
    private int mLineWidth;
    private int mGapWidth;
    private float mLineHeight;

    public CustomLineIndicator(Context context) {
        this(context, null);
    }

    public CustomLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLineWidth = (int) (16 * density);
        mGapWidth = (int) (8 * density);
        mLineHeight = 2 * density;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        mUnselectedColor = unselectedColor;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
        requestLayout();
    }

    public void setGapWidth(int gapWidth) {
        mGapWidth = gapWidth;
        requestLayout();
    }

    /**
     * The thickness of the lines, in pixels.
     */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        requestLayout();
    }

    /**
     * Draws one line per page of the pager's adapter and follows its page changes. The pager
     * needs its adapter set first.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPosition = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight()
                + (count > 0 ? count * mLineWidth + (count - 1) * mGapWidth : 0);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(mLineHeight);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the view.
        float rowWidth = count * mLineWidth + (count - 1) * mGapWidth;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mLineHeight) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPosition ? mSelectedColor : mUnselectedColor);
            canvas.drawRect(left, top, left + mLineWidth, top + mLineHeight, mPaint);
            left += mLineWidth + mGapWidth;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
