/*
 * Shows ScheduleInfoBean places as RecyclerView rows, each with an image, a name, a type label, a
 * distance text and an edit area. Whether the edit area is visible depends on one flag shared by
 * the whole adapter. The type label comes from sub_type when that is present, and otherwise from
 * the classid lookup in BusinessInfoBean. The list is held by reference; setInfoLists replaces it
 * and deleteData shrinks it, each followed by a full refresh. Taps on a row and on its navigation
 * icon go to separate listener methods.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> {

    private List<ScheduleInfoBean> mScheduleInfoLists;
    private Context mContext;
    private onScheduleListItemClickListener mListener;
    /**
     * Applies to every row alike and is read only while rows are bound.
     */
    private boolean isCanEdit;

    public ScheduleListAdapter(Context context , List<ScheduleInfoBean> scheduleInfoLists) {
        mContext = context;
        mScheduleInfoLists = scheduleInfoLists;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mScheduleInfoLists == null ? 0 : mScheduleInfoLists.size();
    }

    @Override
    public ScheduleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduleListAdapter.ViewHolder viewholder = new ScheduleListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_list, parent, false));
        return viewholder;
    }

    @Override
    public void onBindViewHolder(ScheduleListAdapter.ViewHolder holder, int position) {
        final ScheduleInfoBean bean = mScheduleInfoLists.get(position);
        ImageLoaderUtil.displayImg(bean.getImg(), holder.mItemImg);
        holder.mItemName.setText(bean.getName());
        // A non-empty sub_type always wins; only an empty one makes the type text fall back to the
        // name derived from classid.
        if(StringUtil.isEmpty(bean.getSub_type())) {
            holder.mItemType.setText(BusinessInfoBean.getBusinessTypeByClassId(bean.getClassid()));
        }else{
            holder.mItemType.setText(bean.getSub_type());
        }
        holder.mItemDesc.setText(bean.getDistance());
        // Both branches are needed because holders are recycled and would otherwise keep the
        // visibility set by an earlier bind.
        if(isCanEdit){
            holder.mItemEditView.setVisibility(View.VISIBLE);
        }else{
            holder.mItemEditView.setVisibility(View.GONE);
        }
        // Navigation taps and whole-row taps go to different callbacks. Both capture the bean from
        // this bind and do nothing while no listener is set.
        holder.mItemNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!= null){
                    mListener.onNaviClick(bean);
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

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mItemImg;
        public ImageView mItemNavi;
        public TextView mItemName;
        public TextView mItemType;
        public TextView mItemDesc;
        public LinearLayout mItemEditView;
        public RelativeLayout mItemItem;

        public ViewHolder(View pItemView) {
            super(pItemView);
            mItemImg = (ImageView)pItemView.findViewById(R.id.item_schedule_list_img);
            mItemName = (TextView)pItemView.findViewById(R.id.item_schedule_list_name);
            mItemType = (TextView)pItemView.findViewById(R.id.item_schedule_list_type);
            mItemDesc = (TextView)pItemView.findViewById(R.id.item_schedule_list_distance_desc);
            mItemNavi = (ImageView)pItemView.findViewById(R.id.item_schedule_list_navi);
            mItemEditView = (LinearLayout)pItemView.findViewById(R.id.item_schedule_list_edit_view);
            mItemItem = (RelativeLayout)pItemView.findViewById(R.id.item_schedule_list_item);
        }
    }

    /**
     * Stores the given list itself and redraws all rows; passing null gives an empty list.
     */
    public void setInfoLists (List<ScheduleInfoBean> infos){
        mScheduleInfoLists = infos;
        notifyDataSetChanged();
    }

    public void setonScheduleListItemClickListener(onScheduleListItemClickListener l){
        mListener = l;
    }

    /**
     * Removes from the held list, which the caller may also hold, then redraws all rows and
     * returns that same list. An out-of-range position throws IndexOutOfBoundsException.
     */
    public List<ScheduleInfoBean> deleteData(int position) {
        mScheduleInfoLists.remove(position);
        notifyDataSetChanged();
        return mScheduleInfoLists;
    }

    /**
     * Only stores the flag. Rows already bound keep their edit area until they are bound again,
     * for example after setInfoLists, deleteData or notifyDataSetChanged.
     */
    public void setEditStatus(boolean isShow){
        isCanEdit = isShow;
    }

    public interface onScheduleListItemClickListener{
        void onItemClick(ScheduleInfoBean info);
        void onNaviClick(ScheduleInfoBean info);
    }
}
