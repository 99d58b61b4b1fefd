/*
 * RecyclerView adapter for nearby search results: each MapNearbyPoiResultInfo row shows its POI
 * name, its address when there is one, and a selection mark when isSelect is set. The holder finds
 * its views once in its constructor. onBindViewHolder resets every view on each bind, including
 * for entries with no mPoiInfo, which show blank and ignore taps. Taps report only the adapter
 * position; this adapter never changes isSelect, so the caller updates the selection and refreshes
 * the list.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._bean.MapNearbyPoiResultInfo;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

/**
 * 地图附近搜索结果列表适配器
 */
public class MapNearbyPoiListAdapter extends RecyclerView.Adapter<MapNearbyPoiListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference; null counts as an empty list.
     */
    private List<MapNearbyPoiResultInfo> mPoiResult;
    private OnPoiListItemClickListener mListener;

    public MapNearbyPoiListAdapter(Context context, List<MapNearbyPoiResultInfo> mPoiResult) {
        this.mContext = context;
        this.mPoiResult = mPoiResult;
    }

    @Override
    public int getItemCount() {
        return (mPoiResult == null) ? 0 : mPoiResult.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_nearby_poi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MapNearbyPoiListAdapter.ViewHolder holder, final int position) {

        MapNearbyPoiResultInfo info = mPoiResult.get(position);
        if(info.mPoiInfo != null) {
            holder.mPoiName.setText(info.mPoiInfo.name + "");
            // An empty address hides the line with GONE, so the name row closes up instead of
            // leaving a blank gap.
            if(!StringUtil.isEmpty(info.mPoiInfo.address)) {
                holder.mPoiAddr.setText(info.mPoiInfo.address);
                holder.mPoiAddr.setVisibility(View.VISIBLE);
            } else {
                holder.mPoiAddr.setVisibility(View.GONE);
            }
            // Both states are set explicitly because a recycled holder may still show the mark
            // from another entry.
            if(info.isSelect) {
                holder.mPoiSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mPoiSelect.setVisibility(View.INVISIBLE);
            }
            holder.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        // position is captured at bind time, so the reported index is the one this
                        // row was last bound with.
                        mListener.OnItemClick(position);
                    }
                }
            });
        } else {
            holder.mPoiName.setText("");
            holder.mPoiAddr.setVisibility(View.GONE);
            holder.mPoiSelect.setVisibility(View.INVISIBLE);
            // Clears any handler a recycled holder still carries, so tapping an entry without POI
            // data does nothing.
            holder.mItem.setOnClickListener(null);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mPoiName;
        public TextView mPoiAddr;
        public ImageView mPoiSelect;
        public RelativeLayout mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mPoiName = (TextView) itemView.findViewById(R.id.item_map_nearby_poi_list_name);
            mPoiAddr = (TextView) itemView.findViewById(R.id.item_map_nearby_poi_list_addr);
            mPoiSelect = (ImageView) itemView.findViewById(R.id.item_map_nearby_poi_list_select_ic);
            mItem = (RelativeLayout) itemView.findViewById(R.id.item_map_nearby_poi_list);
        }
    }

    public void setOnPoiListItemClickListener(OnPoiListItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnPoiListItemClickListener{
        void OnItemClick(int position);

    }
}
