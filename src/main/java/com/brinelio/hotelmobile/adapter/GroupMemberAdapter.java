/*
 * Displays the members of one group with avatar and nickname, plus per-row icons that depend on
 * the member and on the logged-in user. An add-friend icon opens the friend verification screen, a
 * location icon opens the group's location-sharing map, and a call icon opens a FriendCallDialog
 * shared across rows. The number of rows shown can be capped by maxCount. Each time the data
 * source is replaced, the owner's username is taken from the member whose type is "owner" and kept
 * for getGroupOwner. removeMember drops one member by username and refreshes.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.map.MapLocationShareListActivity;
import com.brinelio.hotelmobile._activity.message.AddFriendVerifyActivity;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.brinelio.hotelmobile.widget.FriendCallDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * desc：
 * 群成员列表数据适配器
 */
public class GroupMemberAdapter
        extends BaseRecyclerViewAdapter<GroupMember, GroupMemberAdapter.GroupMemberViewHolder> {
    private String mGroupId;// 群ID
    /**
     * Null until changeDataSource first runs; after that, an empty string when no member has the
     * owner type.
     */
    private String mGroupOwner; // 群主用户名
    // 可显示的最大群成员个数 -1：表示显示数据列表的全部数据
    private int mMaxCount;

    /**
     * 是否拨打电话dialog
     */
    private FriendCallDialog mMemberCallDialog;

    /**
     * A maxCount of zero or below shows every member; groupId is passed on to the location screen.
     */
    public GroupMemberAdapter(Context context, int maxCount, String groupId) {
        super(context);
        mMaxCount = maxCount;
        mGroupId = groupId;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupMemberViewHolder(
                mInflater.inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
        final GroupMember item = mDataList.get(position);
        ImageLoader.getInstance().displayImage(item.getImage(), holder.avatorIv);
        holder.nameTv.setText(item.getNickname());
        UserInfo info = HotelApplication.getInstance().getUserInfo();
        // A logged-in user is required while rows are bound, since info is dereferenced without a
        // null check.
        String loginUserName = info.getUsername();
        String username = item.getUsername();
        // 处理是否显示添加朋友图标
        if (!TextUtils.isEmpty(username)
                && "0".equalsIgnoreCase(item.getIs_friend())
                && !username.equals(loginUserName)) {
            // Shown only for a member with a username, an is_friend value of "0"
            // (case-insensitive) and a username differing from the logged-in user's.
            holder.addFriendIv.setVisibility(View.VISIBLE);
            holder.addFriendIv.setOnClickListener(new AddFriendClickListener(item));
        } else {
            // Hidden explicitly so a recycled row does not keep the icon from an earlier member.
            holder.addFriendIv.setVisibility(View.GONE);
        }
        // 处理是否显示位置图标
        if (TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLng())) {
            // 经纬度为空，不显示
            holder.locationIv.setVisibility(View.GONE);
        } else {
            // The icon appears only when both latitude and longitude are non-empty.
            holder.locationIv.setVisibility(View.VISIBLE);
            holder.locationIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The location screen receives the group id and the whole member, passed as a
                    // Parcelable.
                    bundle.putString("group_id", mGroupId);
                    bundle.putParcelable("member_info", item);
                    MapLocationShareListActivity.startMapLocationShareListActivity(mContext,
                            bundle);
                }
            });
        }
        // 处理拨打电话按钮显示
        if (!TextUtils.equals(username, loginUserName)) {
            // TextUtils.equals tolerates nulls, so a member with a null username still gets the
            // call icon unless the login name is also null.
            holder.callIv.setVisibility(View.VISIBLE);
            holder.callIv.setOnClickListener(new OnCallListener(item));
        } else {
            holder.callIv.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the first member with this username and stops; the break right after remove is
     * required to avoid ConcurrentModificationException from the for-each loop. userName must be
     * non-null.
     */
    public void removeMember(String userName) {
        if (mDataList != null) {
            for (GroupMember member : mDataList) {
                if (userName.equals(member.getUsername())) {
                    mDataList.remove(member);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Example: 12 members with max 8 give 8; 5 members with max 8 give 5; 12 members with max
        // -1 give 12.
        return count > mMaxCount && mMaxCount > 0 ? mMaxCount : count;
    }

    @Override
    public void changeDataSource(List<GroupMember> list) {
        // The owner is computed from the incoming list before the base adapter takes it.
        mGroupOwner = initGroupOwner(list);
        super.changeDataSource(list);
    }

    /**
     * 从群成员信息中初始化群主用户名
     */
    private String initGroupOwner(List<GroupMember> list) {
        if (list != null) {
            for (GroupMember member : list) {
                // The first member whose type equals "owner", ignoring case, wins.
                if ("owner".equalsIgnoreCase(member.getType())) {
                    return member.getUsername();
                }
            }
        }
        return "";
    }

    public String getGroupOwner() {
        return mGroupOwner;
    }

    private class OnCallListener
            implements View.OnClickListener {
        private GroupMember member;

        public OnCallListener(GroupMember member) {
            this.member = member;
        }

        @Override
        public void onClick(View view) {
            UserInfo info = HotelApplication.getInstance().getUserInfo();
            // Checked again at tap time: calling oneself shows a toast and stops, and a null user
            // skips this check.
            if (info != null && info.getUsername().equals(member.getUsername())) {
                Toast.makeText(mContext.getApplicationContext(),
                        R.string.str_cannot_talk_self,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The analytics event is recorded before the dialog opens.
            MobclickAgent.onEvent(mContext, "call_groupsetting");

            // One dialog is created lazily and reused for every member; bindCallInfo points it at
            // the tapped member each time.
            if (mMemberCallDialog == null) {
                mMemberCallDialog = new FriendCallDialog(mContext, R.style.ActionDialogStyle);
            }
            mMemberCallDialog.bindCallInfo(member).show();
        }
    }

    private class AddFriendClickListener
            implements View.OnClickListener {
        private UserInfo memberInfo;

        public AddFriendClickListener(GroupMember member) {
            // The member's image, nickname and username are copied when the row is bound, so later
            // edits to that member are not seen by this listener.
            memberInfo = new UserInfo();
            memberInfo.setImage(member.getImage());
            memberInfo.setNickname(member.getNickname());
            memberInfo.setUsername(member.getUsername());
        }

        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(mContext, "addfriend_groupsetting");
            Intent intent = new Intent(mContext, AddFriendVerifyActivity.class);
            intent.putExtra("data", memberInfo);
            mContext.startActivity(intent);
        }
    }

    static class GroupMemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatorIv;
        private TextView nameTv;
        private ImageView addFriendIv;
        private ImageView locationIv;
        private ImageView callIv;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);

            avatorIv = (ImageView) itemView.findViewById(R.id.item_member_avator_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_member_name_tv);
            addFriendIv = (ImageView) itemView.findViewById(R.id.item_member_add_iv);
            locationIv = (ImageView) itemView.findViewById(R.id.item_member_location_iv);
            callIv = (ImageView) itemView.findViewById(R.id.item_member_call_iv);
        }
    }
}
