package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T for the hotel screens. Subclasses create and bind their
 * rows (onCreateViewHolder, onBindViewHolder) from mDataList, with mContext and mInflater at hand.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    // Always an ArrayList (subclasses hand it on as one).
    protected List<T> mDataList = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Replaces the rows with a copy of the given list (null empties it), e.g. the first page.
     */
    public void changeDataSource(List<T> list) {
        mDataList = new ArrayList<>();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rows, e.g. the next page. Null is ignored.
     */
    public void addData(List<T> list) {
        if (list == null) {
            return;
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }
}
