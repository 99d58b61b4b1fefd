package com.brinelio.hotelmobile.triproaming.commons.widget.expresstracedialog;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a vertical timeline in a left margin of the trace list: a gray line through all rows and
 * a dot beside each row. The first row (the latest step) gets a larger blue dot, the others a
 * gray one, matching the dark first row of ExpressTraceListAdapter.
 */
public class TimeLineItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR_LINE = Color.parseColor("#E2E2E2");
    private static final int COLOR_DOT = Color.parseColor("#A6A6A6");
    private static final int COLOR_FIRST_DOT = Color.parseColor("#2F80ED");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Widths in pixels, from dp at the screen density.
    private final int mLeftSpace;
    private final float mLineWidth;
    private final float mDotRadius;
    private final float mFirstDotRadius;
    private final float mDotTop;

    public TimeLineItemDecoration() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        mLeftSpace = (int) (32 * density);
        mLineWidth = 1 * density;
        mDotRadius = 4 * density;
        mFirstDotRadius = 6 * density;
        mDotTop = 14 * density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row is moved right to leave room for the timeline.
        outRect.set(mLeftSpace, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        float centerX = parent.getPaddingLeft() + mLeftSpace / 2f;
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            float dotY = child.getTop() + mDotTop;
            // The line runs from the first dot down to the last one, so it starts below the top
            // of the first row and ends at the dot of the last row.
            float lineTop = position == 0 ? dotY : child.getTop();
            float lineBottom = position == itemCount - 1 ? dotY : child.getBottom();
            mPaint.setColor(COLOR_LINE);
            canvas.drawRect(centerX - mLineWidth / 2f, lineTop, centerX + mLineWidth / 2f, lineBottom, mPaint);

            boolean first = position == 0;
            mPaint.setColor(first ? COLOR_FIRST_DOT : COLOR_DOT);
            canvas.drawCircle(centerX, dotY, first ? mFirstDotRadius : mDotRadius, mPaint);
        }
    }
}
