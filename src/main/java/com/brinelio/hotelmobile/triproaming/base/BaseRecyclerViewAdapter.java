package com.brinelio.hotelmobile.triproaming.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses create their holder in onCreateViewHolder and
 * bind one row in onBindViewHolder(holder, data, position); the row's item click goes to
 * OnItemClickListener with the row's data.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataList;
    protected OnItemClickListener<T> onItemClickListener;
    // The highlighted row's data, or null; subclasses decide how a row shows it.
    protected T selectedItem;

    // 绑定item的数据,每次调用都会执行
    public abstract void onBindViewHolder(VH holder, T data, int position);

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final T data = mDataList.get(position);
        // Set before the subclass binds, so a subclass that sets its own item click listener
        // replaces this one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, data);
                }
            }
        });
        onBindViewHolder(holder, data, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Replaces the rows with a copy of the given list and clears the selection. Null empties the
     * list.
     */
    public void changeDataSource(List<T> dataList) {
        selectedItem = null;
        mDataList = new ArrayList<>();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows, e.g. the next page of a paged list. Null is ignored.
     */
    public void addData(List<T> dataList) {
        if (dataList == null) return;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Highlights the row holding this data and redraws the rows.
     */
    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data);
    }
}
