/*
 * Base RecyclerView adapter that owns a private list of ScheduleListItemBean, with stable ids
 * taken from each item's hashCode. Subclasses supply the view holders and the binding, and read
 * rows through getItem.
 */
package com.brinelio.hotelmobile.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.bean.ScheduleListItemBean;

import java.util.ArrayList;
import java.util.Collection;

public abstract class StickBaseAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private ArrayList<ScheduleListItemBean> items = new ArrayList<>();

    public StickBaseAdapter() {
        setHasStableIds(true);
    }

    /**
     * Replaces the whole list, but a null or empty collection is ignored, so this method cannot
     * clear the adapter.
     */
    public void addAll(Collection<ScheduleListItemBean> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }

        this.items.clear();
        this.items.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Removes the item matched by equals, then refreshes every row.
     */
    public void remove(ScheduleListItemBean item) {
        this.items.remove(item);
        notifyDataSetChanged();
    }

    public ScheduleListItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
