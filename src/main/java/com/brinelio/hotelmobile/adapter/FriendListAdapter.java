/*
 * Lists contacts with avatar and nickname. For type values 7, 17, 27 and 37, it also lets the user
 * toggle each row in and out of a selection held in mSelectedList. Binding and the row click
 * listener share that selection, which callers read back as comma-joined usernames, comma-joined
 * uids, or a username list. Data arrives in one of two ways. changeDataSource drops contacts whose
 * username matches a member in the exclude list, so setExcludeList must be called first.
 * changeSortFriendsGroup reorders contacts by the latest message time of the chat SDK's
 * conversations and adds entries for conversations that have no matching contact.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * desc：
 * 好友列表适配器
 */
public class FriendListAdapter
        extends BaseRecyclerViewAdapter<SimpleContactsInfoBean, FriendListAdapter.FriendViewHolder> {
    // 控件类型
    private int mType;
    // 已选好友列表
    private List<SimpleContactsInfoBean> mSelectedList;
    // 剔除列表
    private List<GroupMember> mExcludeList;

    /**
     * The selection starts empty, and the exclude list stays null until setExcludeList is called.
     */
    public FriendListAdapter(Context context, int type) {
        super(context);
        mType = type;
        mSelectedList = new ArrayList<>();
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type is handed to the holder so the selection icon is revealed once, when the row
        // view is created.
        return new FriendViewHolder(
                mInflater.inflate(R.layout.item_friend, parent, false), mType);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        SimpleContactsInfoBean item = mDataList.get(position);
        ImageLoader.getInstance().displayImage(item.getImage(), holder.avatorIv);
        holder.nameTv.setText(item.getNickname());
        // 可选择好友的类型才显示选择标记
        if (mType == 7
                || mType == 17
                || mType == 27
                || mType == 37) {
            // These four type values must stay in sync with the check in FriendViewHolder; other
            // types get neither a selection mark nor a row click listener.
            bindSelectedIv(holder, item);
            holder.itemView.setOnClickListener(new SelectedFriendClickListener(item));
        }
    }

    /**
     * 绑定选择的图标标记
     */
    private void bindSelectedIv(FriendViewHolder holder, SimpleContactsInfoBean item) {
        // contains relies on SimpleContactsInfoBean's equals, so the row shows as selected only if
        // the list holds this object or one equal to it.
        if (mSelectedList.contains(item)) {
            holder.selectedIv.setImageResource(R.drawable.icon_selected_bg);
        } else {
            holder.selectedIv.setImageResource(R.drawable.icon_unselected_bg);
        }
    }

    public void setExcludeList(List<GroupMember> list) {
        mExcludeList = list;
    }

    /**
     * 获取选择的好友用户名拼接起来的字符串
     */
    public String getSelectedFriends() {
        // Returns null, not an empty string, when nothing is selected, so callers must check for
        // null.
        if (mSelectedList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (SimpleContactsInfoBean item : mSelectedList) {
            sb.append(item.getUsername()).append(",");
        }
        // The loop leaves a trailing comma, removed here; e.g. usernames a and b give "a,b," and
        // then "a,b". The list is known to be non-empty, so a comma is always found.
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * Same as getSelectedFriends but joins uids; e.g. uids 3 and 9 give "3,9", and an empty
     * selection gives null.
     */
    public String getSelectedFriendsId() {
        if (mSelectedList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (SimpleContactsInfoBean item : mSelectedList) {
            sb.append(item.getUid()).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * 获取用户名列表
     */
    public ArrayList<String> getSelectedFriendList() {
        // Never null; an empty selection yields an empty list, and the order follows the order in
        // which rows were tapped.
        ArrayList<String> list = new ArrayList<>();
        for (SimpleContactsInfoBean item : mSelectedList) {
            list.add(item.getUsername());
        }

        return list;
    }

    /**
     * 获取选择的联系人列表
     */
    public List<SimpleContactsInfoBean> getSelectedList() {
        // Returns the live selection list, so changes made by the caller alter which rows show as
        // selected on the next bind.
        return mSelectedList;
    }

    @Override
    public void changeDataSource(List<SimpleContactsInfoBean> list) {
        // On this path mDataList is replaced and refreshed directly instead of through the base
        // method, and list must be non-null here.
        if (mExcludeList != null && !mExcludeList.isEmpty()) {
            // 若包含排除项，则在显示的时候，过滤掉已在群组中的成员
            handleUnAddGroupMember(list);
        } else {
            super.changeDataSource(list);
        }
    }

    /**
     * 处理群成员变动后更换点对点会话排序后的数据
     */
    public void changeSortFriendsGroup(List<SimpleContactsInfoBean> list) {
        // A null list is ignored and the displayed data stays as it was.
        if (list != null) {
            List<EMConversation> all = getAllConversation();
            // Sorting newest-first before filtering is what makes contacts with recent
            // conversations appear at the top, in recency order.
            sortConversationByLastChatTime(all);
            // 筛选数据源
            filterDataByConversation(list, all);
            notifyDataSetChanged();
        }
    }

    /**
     * 处理群成员变动后更换点对点会话排序后的数据 筛选数据源
     */
    private void filterDataByConversation(List<SimpleContactsInfoBean> list,
                                          List<EMConversation> conversations) {
        // Builds a fresh list; the only change to the incoming contacts is setting removeFlag.
        mDataList = new ArrayList<>();
        // 有会话的列表
        if (!conversations.isEmpty()) {
            for (EMConversation conversation : conversations) {
                EMMessage message = conversation.getLastMessage();
                // 通讯录列表为空时，说明为新增联系人，设置mDataList
                if (list == null || list.isEmpty()) {
                    // With no contacts at all, every conversation becomes a new entry built from
                    // its last message.
                    mDataList.add(initNewContactInfo(message));
                } else {
                    // 判断通讯录是否有该对话 如果无添加操作
                    for (int i = 0; i < list.size(); i++) {
                        SimpleContactsInfoBean contactsInfo = list.get(i);
                        // Example: contacts [A, B] and a conversation with C: at i=0 there is no
                        // match; at i=1 there is still no match and i is the last index, so a new
                        // entry for C is added. A conversation with A matches at i=0 instead.
                        if (contactsInfo.getUsername().equals(message.getUserName())) {
                            // Marks the contact as already placed so the pass after the loop does
                            // not add it a second time.
                            contactsInfo.removeFlag = true;
                            mDataList.add(contactsInfo);
                            break;
                        } else if (i == list.size() - 1) {
                            // 刚好遍历到最后一个 都没找到，说明需要新加入
                            mDataList.add(initNewContactInfo(message));
                            break;
                        }
                    }
                }
            }
        }

        // 不为空时 遍历list 把剩下未删除的 加入到mDataList
        if (list != null) {
            // Contacts without any conversation follow in their original order; e.g. contacts [A,
            // B, D] with conversations C (newest) and A give [C, A, B, D].
            for (SimpleContactsInfoBean contactInfo : list) {
                if (!contactInfo.removeFlag) {
                    mDataList.add(contactInfo);
                }
            }
        }
    }

    /**
     * 根据会话的最后一条消息初始化SimpleContactsInfoBean
     */
    private SimpleContactsInfoBean initNewContactInfo(EMMessage message) {
        SimpleContactsInfoBean bean = new SimpleContactsInfoBean();
        // The username comes from the message's user name, and the nickname defaults to that user
        // name.
        bean.setUsername(message.getUserName());

        String nickname = message.getUserName();
        // Only received messages are read for the avatar and nick_name attributes; for a sent
        // message the image stays unset and the nickname stays the user name.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            bean.setImage(message.getStringAttribute("avatar", ""));
            nickname = message.getStringAttribute("nick_name",
                    message.getUserName());
        }
        bean.setNickname(nickname);
        return bean;
    }

    /**
     * 获取所有有消息的会话
     */
    private List<EMConversation> getAllConversation() {
        List<EMConversation> ret = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance()
                .chatManager().getAllConversations().values()) {
            // Conversations without messages are skipped because sorting and filtering call
            // getLastMessage on every conversation kept here.
            if (conversation.getAllMessages().size() != 0) {
                ret.add(conversation);
            }
        }
        return ret;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<EMConversation> all) {
        // Orders by last message time, descending: with times 200 and 100 the comparator returns
        // -1, so the 200 conversation comes first; equal times compare as 0.
        Collections.sort(all, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

                EMMessage con1LastMessage = con1.getLastMessage();
                EMMessage con2LastMessage = con2.getLastMessage();
                if (con1LastMessage.getMsgTime() == con2LastMessage.getMsgTime()) {
                    return 0;
                } else if (con1LastMessage.getMsgTime() > con2LastMessage.getMsgTime()) {
                    return -1;
                } else {
                    return 1;
                }
            }

        });
    }

    /**
     * 处理群成员在展示时 将群成员剔除出好友待添加列表
     */
    private void handleUnAddGroupMember(List<SimpleContactsInfoBean> list) {
        // Example: friends [A, B, C] and members [B] give [A, C]; each friend is checked against
        // every member by username.
        mDataList = new ArrayList<>();
        for (SimpleContactsInfoBean friend : list) {
            boolean isInGroup = false;
            for (GroupMember member : mExcludeList) {
                if (member.getUsername().equals(friend.getUsername())) {
                    isInGroup = true;
                    break;
                }
            }
            if (!isInGroup) {
                mDataList.add(friend);
            }
        }

        // A refresh is needed here because this path does not go through the base
        // changeDataSource.
        notifyDataSetChanged();
    }

    private class SelectedFriendClickListener
            implements View.OnClickListener {
        private SimpleContactsInfoBean friend;

        public SelectedFriendClickListener(SimpleContactsInfoBean friend) {
            this.friend = friend;
        }

        @Override
        public void onClick(View view) {
            // 已选则取消选择，未选则加入已选列表
            if (!mSelectedList.remove(friend)) {
                mSelectedList.add(friend);
            }
            // A full refresh redraws the selection mark on every visible row.
            notifyDataSetChanged();
        }
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView avatorIv;
        private TextView nameTv;
        private ImageView selectedIv;

        public FriendViewHolder(View itemView, int type) {
            super(itemView);
            this.itemView = itemView;
            avatorIv = (ImageView) itemView.findViewById(R.id.item_friend_avator_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_friend_name_tv);
            selectedIv = (ImageView) itemView.findViewById(R.id.item_friend_selected_iv);

            if (type == 7
                    || type == 17
                    || type == 27
                    || type == 37) {
                // The selection icon is made visible only for the selectable types; other types
                // keep the layout's own visibility.
                selectedIv.setVisibility(View.VISIBLE);
            }
        }
    }
}
