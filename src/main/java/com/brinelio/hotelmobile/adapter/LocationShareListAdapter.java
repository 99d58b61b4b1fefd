/*
 * Feeds an ExpandableListView with groups of shared-location contacts: each
 * LocationShareListGroupInfo becomes a header row, and each of its LocationShareListItemInfo
 * entries becomes a child row. Row views are inflated once and then reused through a holder stored
 * in the view's tag, so every bind must rewrite each field it shows. Taps on a child's call and
 * position buttons go to the one OnLocationListItemClickListener the caller registers. The
 * isLocationVisible flag is read on each child bind and decides whether the position button takes
 * up any space.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.LocationShareListGroupInfo;
import com.brinelio.hotelmobile.bean.LocationShareListItemInfo;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

public class LocationShareListAdapter extends BaseExpandableListAdapter{
    private Context mContext;
    /**
     * Held by reference and only read here, so a caller that changes the list must tell the list
     * view itself, for example with notifyDataSetChanged.
     */
    private List<LocationShareListGroupInfo> mListGroupInfos;
    /**
     * Stays null until setOnLocationListItemClickListener is called; both click handlers check for
     * null, so taps before then do nothing.
     */
    private OnLocationListItemClickListener mListener;
    //是否显示地位按钮
    private boolean isLocationVisible = true;

    public LocationShareListAdapter(Context mContext, List<LocationShareListGroupInfo> mListGroupInfos) {
        this.mContext = mContext;
        this.mListGroupInfos = mListGroupInfos;
    }

    /**
     * Keeps the header row's views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    public class GroupHolder{
        public TextView mGroupName;
        public View mArrowIcon;
    }

    public class ItemHolder{
        public TextView mItemName;
        public TextView mItemTel;
        public TextView mItemCall;
        public TextView mItemPos;
    }


    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view shows nothing instead of failing.
        return (mListGroupInfos == null) ? 0 : mListGroupInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose item list is null counts as having zero children.
        return (mListGroupInfos.get(groupPosition).getItemInfos() == null) ? 0 : mListGroupInfos.get(groupPosition).getItemInfos().size();
    }

    @Override
    public LocationShareListGroupInfo getGroup(int groupPosition) {
        return mListGroupInfos.get(groupPosition);
    }

    @Override
    public LocationShareListItemInfo getChild(int groupPosition, int childPosition) {
        return mListGroupInfos.get(groupPosition).getItemInfos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the position indexes, so an entry's id follows its place in the list, not the
        // entry itself.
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
        LocationShareListGroupInfo groupInfo = getGroup(groupPosition);

        if(convertView == null) {
            // Inflated with a null parent, so the list view supplies the row's layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location_share_group, null);
            holder = new GroupHolder();
            holder.mArrowIcon = (View) convertView.findViewById(R.id.item_Location_Share_arrow_v);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.item_Location_Share_group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        if(!StringUtil.isEmpty(groupInfo.getGroupName())) {
            holder.mGroupName.setText(groupInfo.getGroupName());
        } else {
            holder.mGroupName.setText("");
        }
        holder.mGroupName.setText(groupInfo.getGroupName());

        // Set on every bind because a recycled header may come from a group in the other expand
        // state.
        if(isExpanded) {
            holder.mArrowIcon.setBackgroundResource(R.drawable.open_friendslist_icon);
        } else {
            holder.mArrowIcon.setBackgroundResource(R.drawable.close_friendslist_icon);
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Final so the two click handlers below can capture the item bound at this position.
        final LocationShareListItemInfo mIteminfo = getChild(groupPosition, childPosition);

        if(convertView == null) {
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

        // The "--" placeholder overwrites any nickname a recycled row still shows from an earlier
        // item.
        if(!StringUtil.isEmpty(mIteminfo.getNickname())) {
            holder.mItemName.setText(mIteminfo.getNickname());
        } else {
            holder.mItemName.setText("--");
        }
        if(!StringUtil.isEmpty(mIteminfo.getPhonenumber())) {
            // City code and number are joined by a space, so citycode "021" and phonenumber
            // "12345678" show as "021 12345678". INVISIBLE in the other branch hides the call
            // button but keeps its space, so the text does not shift.
            holder.mItemTel.setText(mIteminfo.getCitycode() + " " +mIteminfo.getPhonenumber());
            holder.mItemCall.setVisibility(View.VISIBLE);
        } else {
            holder.mItemTel.setText("--");
            holder.mItemCall.setVisibility(View.INVISIBLE);
        }

        // GONE, unlike INVISIBLE, removes the position button from the layout entirely.
        if(isLocationVisible) {
            holder.mItemPos.setVisibility(View.VISIBLE);
        } else {
            holder.mItemPos.setVisibility(View.GONE);
        }

        // A new handler is attached on each bind, replacing the one for whatever item the recycled
        // view showed before. It checks the phone number again when tapped, and it reads mListener
        // at that moment, so a listener set later still applies.
        holder.mItemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null && !StringUtil.isEmpty(mIteminfo.getPhonenumber())) {
                    mListener.OnCallClick(mIteminfo);
                }
            }
        });

        holder.mItemPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.OnPosClick(mIteminfo);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The rows themselves cannot be selected; the two buttons are the only way to act on a
        // child.
        return false;
    }

    /**
     * Both callbacks receive the bound item rather than a position, so callers need no lookup.
     */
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

    /**
     * Only rows bound after this call see the new value; rows already shown keep theirs until the
     * list redraws them.
     */
    public void setLocationVisible(boolean locationVisible) {
        isLocationVisible = locationVisible;
    }
}
