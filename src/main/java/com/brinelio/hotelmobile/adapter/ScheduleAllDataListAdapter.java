/*
 * Adapts a list of ScheduleListItemBean entries into rows of a sticky-header RecyclerView. Each
 * row shows the entry's image, a public label, its name, a place count and a coupon count. The
 * constructor keeps the list by reference and also passes it to the inherited addAll. The header
 * callbacks read entries through the inherited getItem, while row binding reads mCityInfos
 * directly. Headers split entries by type: type "3" gets one header id and text, and every other
 * type gets the other.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.LabelView;
import com.brinelio.hotelmobile.view.stickheadview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ScheduleAllDataListAdapter extends StickBaseAdapter<ScheduleAllDataListAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<ScheduleListItemBean> mCityInfos;
    private onScheduleAllDataListItemClickListener mListener;
    /**
     * View type for entries whose type is "1"; every other type gets VIEW_TYPE_CAN_EDIT, but
     * onCreateViewHolder inflates the same row layout for both.
     */
    public static final int VIEW_TYPE_CAN_NOT_EDIT = 1;
    public static final int VIEW_TYPE_CAN_EDIT = 2;

    public ScheduleAllDataListAdapter(Context pContext , List<ScheduleListItemBean> pHotelInfos) {
        mContext = pContext;
        mCityInfos = pHotelInfos;
        addAll(mCityInfos);
    }

    /**
     * Returns 1 for type "3" and 9 for any other type, giving exactly two header ids;
     * onBindHeaderViewHolder applies the same type test when it chooses the header text.
     */
    @Override
    public long getHeaderId(int position) {
        if("3".equals(getItem(position).getType())){
            return 1;
        }
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        if("1".equals(getItem(position).getType())){
            return VIEW_TYPE_CAN_NOT_EDIT;
        }
        return VIEW_TYPE_CAN_EDIT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_stick_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The header layout's root view must be a TextView, because itemView is cast to one directly.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        if("3".equals(getItem(position).getType())){
            textView.setText(mContext.getResources().getString(R.string.trip_list_fav));
        }else{
            textView.setText(mContext.getResources().getString(R.string.trip_list_want));
        }
    }

    /**
     * A null list yields zero rows instead of a NullPointerException.
     */
    @Override
    public int getItemCount() {
        return mCityInfos == null ? 0 : mCityInfos.size();
    }

    @Override
    public ScheduleAllDataListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewholder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_all_data_list, parent, false));
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ScheduleAllDataListAdapter.ViewHolder holder, int position) {
        final ScheduleListItemBean bean = mCityInfos.get(position);
        ImageLoaderUtil.displayImg(bean.getImg() , holder.mItemImg);
        // Only the exact string "0" hides the label; null or any other value shows the public
        // text. INVISIBLE, unlike GONE, keeps the label's space in the layout.
        if("0".equals(bean.getShare_status())){
            holder.mItemLable.setVisibility(View.INVISIBLE);
        }else{
            holder.mItemLable.setText(mContext.getResources().getString(R.string.trip_list_public));
            holder.mItemLable.setVisibility(View.VISIBLE);
        }
        holder.mItemName.setText(bean.getName());
        // An empty count is shown as "0", so the format string always gets an argument; the coupon
        // count below follows the same rule.
        if(!StringUtil.isEmpty(bean.getNum())){
            holder.mItemPlaceCount.setText(mContext.getResources().getString(R.string.user_trip_list_place_count , bean.getNum()));
        }else{
            holder.mItemPlaceCount.setText(mContext.getResources().getString(R.string.user_trip_list_place_count , "0"));
        }
        if(!StringUtil.isEmpty(bean.getNum2())){
            holder.mItemCoupnCount.setText(mContext.getResources().getString(R.string.user_trip_list_coupon_count , bean.getNum2()));
        }else{
            holder.mItemCoupnCount.setText(mContext.getResources().getString(R.string.user_trip_list_coupon_count , "0"));
        }
        // The divider is hidden only under the last row. The else branch restores it because a
        // recycled holder may last have been bound to the final position.
        if(position==mCityInfos.size()-1){
            holder.mItemLine.setVisibility(View.GONE);
        }else{
            holder.mItemLine.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind, so a recycled holder reports the bean at its
        // current position rather than an earlier one. While no listener is set, clicks do
        // nothing.
        holder.mItemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!= null){
                    mListener.onShareClick(bean);
                }
            }
        });
        holder.mItemItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!= null){
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    /**
     * Finds each child view once, when the holder is created, so binding only has to set content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mItemImg;
        public LabelView mItemLable;
        public TextView mItemName;
        public TextView mItemPlaceCount;
        public TextView mItemCoupnCount;
        public ImageView mItemShare;
        public View mItemLine;
        public RelativeLayout mItemItem;

        public ViewHolder(View pItemView) {
            super(pItemView);
            mItemImg = (RoundedImageView)pItemView.findViewById(R.id.item_user_trip_img);
            mItemLable = (LabelView)pItemView.findViewById(R.id.item_user_trip_label);
            mItemName = (TextView)pItemView.findViewById(R.id.item_user_trip_title);
            mItemPlaceCount = (TextView)pItemView.findViewById(R.id.item_user_trip_place_count);
            mItemCoupnCount = (TextView)pItemView.findViewById(R.id.item_user_trip_coupon_count);
            mItemShare = (ImageView)pItemView.findViewById(R.id.item_user_trip_share);
            mItemLine = pItemView.findViewById(R.id.item_user_trip_line);
            mItemItem = (RelativeLayout)pItemView.findViewById(R.id.item_user_trip);
        }
    }

    public void setonScheduleListItemClickListener(onScheduleAllDataListItemClickListener l){
        mListener = l;
    }

    /**
     * Removes the entry at position from the list shared with the caller and redraws every row. It
     * then passes the shortened list to addAll again and returns that same list object. An
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public List<ScheduleListItemBean> deleteData(int position){
        mCityInfos.remove(position);
        notifyDataSetChanged();
        addAll(mCityInfos);
        return mCityInfos;
    }

    /**
     * Both callbacks receive the bean bound to the tapped row: onItemClick for the whole row,
     * onShareClick for the share icon.
     */
    public interface onScheduleAllDataListItemClickListener{
        void onItemClick(ScheduleListItemBean info);
        void onShareClick(ScheduleListItemBean info);
    }
}
