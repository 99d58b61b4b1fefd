/*
 * Backs a ListView-style widget with ScheduleListItemBean entries, using the convertView pattern
 * with an ItemHolder stored in the view's tag. Position 0 shows the separate mItemNew view in
 * place of a name, while every other row shows the item's name. A tap on any row reports the bean
 * and its position to the optional listener.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class TripFavListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScheduleListItemBean> mInfos;
    private OnListItemClickListener mListener;

    public interface OnListItemClickListener {
        void OnItemClick(ScheduleListItemBean mInfo, int position);
    }

    public TripFavListAdapter(Context context, List<ScheduleListItemBean> mInfos) {
        mContext = context;
        this.mInfos = mInfos;
    }


    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public ScheduleListItemBean getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id of a row is its position; for example, row 3 has id 3.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ItemHolder holder;
        final ScheduleListItemBean mIteminfo = getItem(position);
        // A fresh view is inflated and its children are looked up only when no recycled view is
        // offered; otherwise the holder is read back from the view's tag.
        if (converView == null) {
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_trip_fav, null);
            holder = new ItemHolder();
            holder.mItemName = (TextView) converView.findViewById(R.id.item_dialog_trip_fav_title);
            holder.mItemNew = (TextView) converView.findViewById(R.id.add_trip_dialog_new);
            holder.mItem = (LinearLayout) converView.findViewById(R.id.item_dialog_trip_fav);
            converView.setTag(holder);
        } else {
            holder = (ItemHolder) converView.getTag();
        }
        // Both views' visibility is set on every call, because a recycled view may come from the
        // other kind of row. At position 0 the name text is still written below but stays hidden.
        if (position == 0) {
            holder.mItemNew.setVisibility(View.VISIBLE);
            holder.mItemName.setVisibility(View.GONE);
        } else {
            holder.mItemName.setVisibility(View.VISIBLE);
            holder.mItemNew.setVisibility(View.GONE);
        }
        // An empty name is written as "", so a recycled view does not keep the previous row's
        // title.
        if (!StringUtil.isEmpty(mIteminfo.getName())) {
            holder.mItemName.setText(mIteminfo.getName());
        } else {
            holder.mItemName.setText("");
        }
        // The final position and bean are captured on each call, so a click reports the row most
        // recently bound to this view.
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnItemClick(mIteminfo, position);
                }
            }
        });
        return converView;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mListener = listener;
    }

    public class ItemHolder {
        public LinearLayout mItem;
        public TextView mItemName;
        public TextView mItemNew;
    }
}
