package com.brinelio.hotelmobile.view.stickheadview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a RecyclerView adapter supplies to StickyRecyclerHeadersDecoration: rows with the same
 * header id form one group (consecutive rows), and each group gets one header view.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * The id of the group that the row at this position belongs to. A negative id means the row
     * has no header.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the header of the group that the row at this position starts.
     */
    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
