package com.brinelio.hotelmobile.view.stickheadview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration for a vertical list: it leaves room above the first row of each group (rows with
 * the same header id) and draws the group's header there; the header of the group at the top of
 * the list stays stuck to the top edge until the next group's header pushes it up. Headers are
 * drawn, not laid out as rows, so they take no clicks. Call invalidateHeaders() when the data
 * changes, so that the headers are made and bound again.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    // Header holders already made and bound, by header id.
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaders = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Forgets the headers made so far; they are made again when next drawn.
     */
    public void invalidateHeaders() {
        mHeaders.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !startsGroup(position)) {
            return;
        }
        outRect.top = getHeader(parent, position).itemView.getHeight();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount == 0 || mAdapter.getItemCount() == 0) {
            return;
        }
        int top = parent.getPaddingTop();
        long drawnId = -1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(position);
            if (headerId < 0 || headerId == drawnId) {
                continue;
            }
            boolean firstVisible = drawnId == -1;
            if (!firstVisible && !startsGroup(position)) {
                continue;
            }
            drawnId = headerId;
            View header = getHeader(parent, position).itemView;
            int headerHeight = header.getHeight();
            // Normally the header sits right above the group's first row.
            int y = child.getTop() - headerHeight;
            if (firstVisible) {
                // The top group's header sticks to the top edge...
                y = Math.max(top, y);
                // ...until the next group's header comes up under it and pushes it up.
                int next = nextHeaderTop(parent, i, headerId);
                if (next != Integer.MIN_VALUE) {
                    y = Math.min(y, next - headerHeight);
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), y);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Top of the header of the first group after child index from (a group other than headerId),
     * or MIN_VALUE if none is visible.
     */
    private int nextHeaderTop(RecyclerView parent, int from, long headerId) {
        for (int j = from + 1; j < parent.getChildCount(); j++) {
            View child = parent.getChildAt(j);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            long id = mAdapter.getHeaderId(position);
            if (id >= 0 && id != headerId && startsGroup(position)) {
                return child.getTop() - getHeader(parent, position).itemView.getHeight();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * True when the row at position has a header and the row before it belongs to another group.
     */
    private boolean startsGroup(int position) {
        if (position >= mAdapter.getItemCount()) {
            return false;
        }
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position - 1) != headerId;
    }

    /**
     * The header holder of the group of the row at position, made, bound and measured to the
     * list's width on first use. Before the list has a width (its first measure pass) the header
     * is measured unbounded and not kept, so that it is measured again once the width is known.
     */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaders.get(headerId);
        if (holder != null) {
            return holder;
        }
        holder = mAdapter.onCreateHeaderViewHolder(parent);
        mAdapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        if (width > 0) {
            mHeaders.put(headerId, holder);
        }
        return holder;
    }
}
