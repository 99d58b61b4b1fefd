/* Stand-in for com.yanzhenjie:loading (not served; recyclerview-swipe 1.1.4's load-more row inflates it): a small
   view that draws three dots in the colours it is given, the middle one larger, the largest moving on while shown. */
package com.yanzhenjie.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {

    private static final int DOTS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mColors = {0xFFFF8800, 0xFF33B5E5, 0xFF99CC00};
    private int mStep;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colours of the three dots. */
    public void setCircleColors(int color1, int color2, int color3) {
        mColors[0] = color1;
        mColors[1] = color2;
        mColors[2] = color3;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) DOTS;
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            mPaint.setColor(mColors[i]);
            float r = i == mStep % DOTS ? radius * 1.4f : radius;
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, r, mPaint);
        }
        if (isShown()) {
            mStep++;
            postInvalidateDelayed(300);
        }
    }
}
