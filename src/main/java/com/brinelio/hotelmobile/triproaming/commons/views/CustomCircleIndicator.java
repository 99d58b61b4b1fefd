/*
 * Changes the banner library's circle indicator only when exactly one indicator is configured; for
 * any other count the parent's measuring and drawing stand unchanged. For a single dot it sizes
 * the view to that dot and draws it over the parent's output, using the inherited config and
 * mPaint.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.youth.banner.indicator.CircleIndicator;

public class CustomCircleIndicator extends CircleIndicator {

    public CustomCircleIndicator(Context context) {
        super(context);
    }

    public CustomCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if(count == 1){
            // With count 1 both (count - 1) terms are zero, so the width is just the selected
            // width. For example, selected 10 and normal 6 give a width of 10 and a height of
            // max(6, 10) = 10.
            int maxWidth = config.getSelectedWidth() + config.getNormalWidth() * (count - 1) + config.getIndicatorSpace() * (count - 1);
            int maxHeight = Math.max(config.getNormalWidth(), config.getSelectedWidth());
            this.setMeasuredDimension(maxWidth,maxHeight);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if(count == 1){
            float normalWidth = 0.0F;
            int normalRadius = config.getNormalWidth() / 2;
            int selectedRadius = config.getSelectedWidth() / 2;
            // The vertical centre uses the larger radius so the circle fits inside the measured
            // height.
            int offset = Math.max(selectedRadius, normalRadius);

            // Runs once for a single dot. The dot takes the selected color and size when the
            // current position is 0, and the normal ones otherwise. With the numbers above it is
            // centred at (5, 5) with radius 5.
            for(int i = 0; i < count; ++i) {
                this.mPaint.setColor(config.getCurrentPosition() == i ? config.getSelectedColor() : config.getNormalColor());
                int width = config.getCurrentPosition() == i ? config.getSelectedWidth() : config.getNormalWidth();
                float radius = config.getCurrentPosition() == i ? (float)selectedRadius : (float)normalRadius;
                canvas.drawCircle(normalWidth + radius, (float)offset, radius, this.mPaint);
                normalWidth += (float)(width + config.getIndicatorSpace());
            }
        }
    }
}
