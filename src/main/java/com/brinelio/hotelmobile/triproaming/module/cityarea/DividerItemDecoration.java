/*
 * Draws a thin light-grey line under list rows, inset 16dp from both sides. getItemOffsets
 * reserves a 0.7dp gap below every item, and onDraw paints into that gap for each visible child
 * except the last.
 */
package com.brinelio.hotelmobile.triproaming.module.cityarea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private float dividerHeight;
    private float dividerMargin;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context) {
        mPaint.setColor(Color.parseColor("#e6e6e6"));
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.7f, context.getResources().getDisplayMetrics());
        dividerMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap is the pixel height cast to int, e.g. 2.1px at density 3 becomes 2px, while
        // onDraw paints the full 2.1px.
        outRect.bottom = (int) dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        float left = dividerMargin + parent.getPaddingLeft();
        float right = parent.getWidth() - parent.getPaddingRight() - dividerMargin;
        // Stops at childCount - 1, so the last visible child gets no line.
        for (int i = 0; i < childCount - 1; i++) {
            View childAt = parent.getChildAt(i);
            float top = childAt.getBottom();
            float bottom = childAt.getBottom() + dividerHeight;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
