/*
 * Expandable list adapter for a route's step-by-step detail: each BusDetailListInfo is a group
 * row, and the strings in its getSubStationList are its children. Group rows are styled by
 * position first and then by type. The first row gets the start icon, the last row the end icon,
 * type code 5 or 11 the walk icon, and any other row the bus icon plus a station count. Child rows
 * reuse the location-share item layout, and a holder kept in the view tag caches their views.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.BusDetailListInfo;
import com.brinelio.hotelmobile.bean.LocationShareListItemInfo;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class MapRouteBusDetailListAdapter extends BaseExpandableListAdapter{
    private Context mContext;
    /**
     * Held by reference; the group count and the "last row" check both read its current size.
     */
    private List<BusDetailListInfo> mListGroupInfos;
    private OnLocationListItemClickListener mListener;
    private boolean isLocationVisible = true;

    public MapRouteBusDetailListAdapter(Context context, List<BusDetailListInfo> mListGroupInfos) {
        this.mContext = context;
        this.mListGroupInfos = mListGroupInfos;
    }

    public class GroupHolder{
        public ImageView mGroupImg;
        public TextView mGroupName;
        public TextView mGroupCount;
    }

    public class ItemHolder{
        public TextView mItemName;
        public TextView mItemTel;
        public TextView mItemCall;
        public TextView mItemPos;
    }


    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return (mListGroupInfos == null) ? 0 : mListGroupInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose station list is null counts as having no children, so it cannot expand.
        return (mListGroupInfos.get(groupPosition).getSubStationList() == null) ? 0 : mListGroupInfos.get(groupPosition).getSubStationList().size();
    }

    @Override
    public BusDetailListInfo getGroup(int groupPosition) {
        return mListGroupInfos.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Children are plain station-name strings, not bean objects.
        return mListGroupInfos.get(groupPosition).getSubStationList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        BusDetailListInfo groupInfo = getGroup(groupPosition);

        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_route_detail_group, null);
            holder = new GroupHolder();
            holder.mGroupImg = (ImageView) convertView.findViewById(R.id.item_bus_route_detail_group_icon);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.item_bus_route_detail_group_name);
            holder.mGroupCount = (TextView) convertView.findViewById(R.id.item_bus_route_detail_group_station_count);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The first-row check runs before the last-row check, so a list with one group shows the
        // start icon. With three groups, row 0 gets the start icon, row 2 the end icon, and row 1
        // is styled by its type.
        if(groupPosition == 0) {
            // Every branch sets the icon, text size, typeface, fake-bold flag and count
            // visibility, because a recycled header may come from a row of any other style.
            holder.mGroupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_route_plan_ic_start));
            holder.mGroupName.setTextSize(15.0F);
            holder.mGroupName.getPaint().setFakeBoldText(true);
            holder.mGroupName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mGroupCount.setVisibility(View.GONE);
        } else if(groupPosition == mListGroupInfos.size() - 1) {
            holder.mGroupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.end_place));
            holder.mGroupName.setTextSize(15.0F);
            holder.mGroupName.setTypeface(Typeface.DEFAULT);
            holder.mGroupName.getPaint().setFakeBoldText(true);
            holder.mGroupCount.setVisibility(View.GONE);
        } else if(groupInfo.getType() == 5 || groupInfo.getType() == 11) {
            holder.mGroupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_route_plan_list_walk));
            holder.mGroupName.setTextSize(14.0F);
            holder.mGroupName.getPaint().setFakeBoldText(false);
            holder.mGroupName.setTypeface(Typeface.DEFAULT);
            holder.mGroupCount.setVisibility(View.GONE);
        } else {
            //公交站点List
            holder.mGroupImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_route_plan_list_bus));
            holder.mGroupName.setTextSize(16.0F);
            holder.mGroupName.setTypeface(Typeface.DEFAULT);
            holder.mGroupName.getPaint().setFakeBoldText(true);
            // The station count is a string, so "6" shows as "6站". When it is empty, the count is
            // hidden, not left with old text.
            if(!StringUtil.isEmpty(groupInfo.getStationCount())) {
                holder.mGroupCount.setVisibility(View.VISIBLE);
                holder.mGroupCount.setText(groupInfo.getStationCount() + "站");
            } else {
                holder.mGroupCount.setVisibility(View.GONE);
            }
        }
        // The name is set after styling in all four branches.
        holder.mGroupName.setText("" + groupInfo.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        getChild(groupPosition, childPosition);

        if(convertView == null) {
            // The layout and ids come from the location-share child row, and the holder is cached
            // in the tag as in that adapter.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_share_item, null);

            holder = new ItemHolder();
            holder.mItemName = (TextView) convertView.findViewById(R.id.item_location_share_list_item_name);
            holder.mItemTel  = (TextView) convertView.findViewById(R.id.item_location_share_list_item_tel);
            holder.mItemCall = (TextView) convertView.findViewById(R.id.item_location_share_list_item_call);
            holder.mItemPos  = (TextView) convertView.findViewById(R.id.item_location_share_list_item_pos);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so tapping a station row does nothing.
        return false;
    }

    public interface OnLocationListItemClickListener{
        void OnCallClick(LocationShareListItemInfo iteminfo);
        void OnPosClick(LocationShareListItemInfo iteminfo);
    }

    public void setOnLocationListItemClickListener(OnLocationListItemClickListener mListener) {
        this.mListener = mListener;
    }

    public boolean isLocationVisible() {
        return isLocationVisible;
    }

    public void setLocationVisible(boolean locationVisible) {
        isLocationVisible = locationVisible;
    }
}
