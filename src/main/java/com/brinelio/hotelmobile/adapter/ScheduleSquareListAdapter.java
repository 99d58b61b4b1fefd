/*
 * Binds a list of ScheduleListItemBean entries to RecyclerView rows, each showing an image, a
 * name, three formatted counts and a share icon. onCreateViewHolder inflates
 * item_schedule_all_data_list, and ViewHolder looks up its child views once. onBindViewHolder then
 * fills those views for each position and connects the share icon and the whole row to the
 * optional click listener. The list given to the constructor is kept by reference and never
 * copied, so later changes to it reach the rows only after the adapter is notified.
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

import java.util.List;

public class ScheduleSquareListAdapter extends RecyclerView.Adapter<ScheduleSquareListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Row data; it may be null, in which case getItemCount reports 0 and no row is ever bound.
     */
    private List<ScheduleListItemBean> mTripInfos;
    /**
     * Null until setonScheduleListItemClickListener is called; taps are dropped while it is null.
     */
    private onScheduleListItemClickListener mListener;

    /**
     * Callbacks for the two tap targets of a row, each receiving the bean bound to that row.
     */
    public interface onScheduleListItemClickListener {
        void onShareClick(ScheduleListItemBean nearbySpotInfo);

        void onItemClick(ScheduleListItemBean nearbySpotInfo);
    }

    public ScheduleSquareListAdapter(Context context, List<ScheduleListItemBean> data) {
        mTripInfos = data;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mTripInfos == null ? 0 : mTripInfos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_all_data_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every view property below is set on each bind, not only when it changes, because
        // RecyclerView reuses holders and a recycled row would otherwise keep the previous item's
        // state.
        final ScheduleListItemBean bean = mTripInfos.get(position);
        ImageLoaderUtil.displayImg(bean.getImg(), holder.mItemImg);
        // The label is hidden on every row but still takes up its space, since INVISIBLE keeps the
        // layout while GONE would collapse it.
        holder.mItemLable.setVisibility(View.INVISIBLE);
        holder.mItemName.setText(bean.getName());
        // An empty or missing count is passed as "0" through the same format string, so the slot
        // is never blank; for example, num "12" formats the place-count string with "12", and an
        // empty num formats it with "0".
        if (!StringUtil.isEmpty(bean.getNum())){
            holder.mItemPlaceCount.setText(mContext.getResources().getString(R.string.user_trip_list_place_count, bean.getNum()));
        }else{
            holder.mItemPlaceCount.setText(mContext.getResources().getString(R.string.user_trip_list_place_count, "0"));
        }
        if (!StringUtil.isEmpty(bean.getNum2())){
            holder.mItemCoupnCount.setText(mContext.getResources().getString(R.string.user_trip_list_coupon_count, bean.getNum2()));
        }else{
            holder.mItemCoupnCount.setText(mContext.getResources().getString(R.string.user_trip_list_coupon_count, "0"));
        }
        // Only the last row drops its divider; for example, with 5 items position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        if (position == mTripInfos.size() -1){
            holder.mItemLine.setVisibility(View.GONE);
        }else{
            holder.mItemLine.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(bean.getView())){
            holder.mItemVisitCount.setText(mContext.getResources().getString(R.string.user_trip_list_visit_count, bean.getView()));
        }else{
            holder.mItemVisitCount.setText(mContext.getResources().getString(R.string.user_trip_list_visit_count, "0"));
        }
        holder.mItemVisitCount.setVisibility(View.VISIBLE);
        // The listeners capture the bean of this bind and read mListener only at tap time, so a
        // listener set after binding still receives the clicks.
        holder.mItemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onShareClick(bean);
                }
            }
        });
        holder.mItemItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    /**
     * Resolves the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mItemImg;
        public LabelView mItemLable;
        public TextView mItemName;
        public TextView mItemPlaceCount;
        public TextView mItemCoupnCount;
        public TextView mItemVisitCount;
        public ImageView mItemShare;
        public View mItemLine;
        public RelativeLayout mItemItem;

        public ViewHolder(View view) {
            super(view);
            mItemImg = (RoundedImageView) view.findViewById(R.id.item_user_trip_img);
            mItemLable = (LabelView) view.findViewById(R.id.item_user_trip_label);
            mItemName = (TextView) view.findViewById(R.id.item_user_trip_title);
            mItemPlaceCount = (TextView) view.findViewById(R.id.item_user_trip_place_count);
            mItemCoupnCount = (TextView) view.findViewById(R.id.item_user_trip_coupon_count);
            mItemVisitCount = (TextView) view.findViewById(R.id.item_user_trip_watch_count);
            mItemShare = (ImageView) view.findViewById(R.id.item_user_trip_share);
            mItemLine = view.findViewById(R.id.item_user_trip_line);
            mItemItem = (RelativeLayout) view.findViewById(R.id.item_user_trip);
        }

    }

    /**
     * Replaces any earlier listener; passing null turns taps into no-ops.
     */
    public void setonScheduleListItemClickListener(onScheduleListItemClickListener mListener) {
        this.mListener = mListener;
    }
}
