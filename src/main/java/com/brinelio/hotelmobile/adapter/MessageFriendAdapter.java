/*
 * Groups, friends and pending applicants are kept in three lists of the adapter's own. Every
 * public change edits one of them and then calls refreshMessageAdapter. That call rebuilds
 * mRowList from those lists plus the chat client's conversations. The RecyclerView reads only
 * mRowList, so positions in binding, clicks and swipe deletes all index into the last rebuilt
 * list. The adapter is also its own swipe menu creator and menu click listener, so one instance
 * must be registered for both.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.ChatActivity;
import com.brinelio.hotelmobile._activity.message.AddFriendActivity;
import com.brinelio.hotelmobile._fragment.message.MessageFriendFragment;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.bean.SimpleGroupInfoBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The message tab's list: one row per group and friend of the server's list, plus one per other
 * one-to-one conversation (a guide, customer service), each with its last message, its time and
 * the unread count. Rows with messages come first, newest first; the others keep the server's order
 * (groups, then friends). People whose friend request is unanswered come first, a tap on them opening the
 * requests. A tap opens the chat; the swipe menu's delete asks the listener to leave
 * the group or delete the friend.
 */
public class MessageFriendAdapter extends RecyclerView.Adapter<MessageFriendAdapter.MessageViewHolder>
        implements SwipeMenuCreator, SwipeMenuItemClickListener {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Kept in the server's order; each group becomes a row whose username is the group id.
     */
    private final List<SimpleGroupInfoBean> mGroupList = new ArrayList<>();
    private final List<SimpleContactsInfoBean> mFriendList = new ArrayList<>();
    /** People whose friend request is not answered yet: their rows open the requests (AddFriendActivity). */
    private final List<SimpleContactsInfoBean> mApplicantList = new ArrayList<>();
    /**
     * Replaced as a whole on every refresh; never edited in place.
     */
    private List<SimpleContactsInfoBean> mRowList = new ArrayList<>();
    /**
     * May be null, and then a swipe delete only closes the menu.
     */
    private OnMessageItemDeleteListener mListener;

    public interface OnMessageItemDeleteListener {
        /**
         * Receives the adapter's own group bean, found by id from the swiped row.
         */
        void onGroupItemDelete(SimpleGroupInfoBean bean);

        /**
         * bean: the friend whose row was deleted (userList is then null).
         */
        void onContactItemDelete(SimpleContactsInfoBean bean, List<String> userList);
    }

    public MessageFriendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnMessageDeleteListener(OnMessageItemDeleteListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the groups and friends (either may be null).
     */
    public void changeDataSource(List<SimpleGroupInfoBean> groupList, List<SimpleContactsInfoBean> friendList) {
        // The caller's lists are copied into the adapter's own lists, so later changes to them do
        // not change the rows; the beans themselves are shared.
        mGroupList.clear();
        if (groupList != null) {
            mGroupList.addAll(groupList);
        }
        mFriendList.clear();
        if (friendList != null) {
            mFriendList.addAll(friendList);
        }
        refreshMessageAdapter();
    }

    /**
     * Someone who sent a friend request (MessageFriendFragment, on HXEvent RECEIVE_ADD_APPLY): a friend already
     * is updated; anyone else gets a request row at the top until the server lists them as a friend.
     */
    public void changeDataSource(SimpleContactsInfoBean friend) {
        if (friend == null || TextUtils.isEmpty(friend.getUsername())) {
            return;
        }
        // Matching is case-insensitive, through indexOfFriend.
        int index = indexOfFriend(friend.getUsername());
        if (index >= 0) {
            // The bean is replaced in place, so the friend keeps its position among the friends.
            mFriendList.set(index, friend);
        } else {
            // The loop runs backwards so removals do not skip entries. A repeated request moves
            // the person to the top instead of adding a second row. For example, applicants [B, A]
            // and a new request from A give [A, B].
            for (int i = mApplicantList.size() - 1; i >= 0; i--) {
                if (friend.getUsername().equalsIgnoreCase(mApplicantList.get(i).getUsername())) {
                    mApplicantList.remove(i);
                }
            }
            mApplicantList.add(0, friend);
        }
        refreshMessageAdapter();
    }

    /**
     * Reads the conversations again (last messages, unread counts) and rebuilds the rows.
     */
    public void refreshMessageAdapter() {
        // Groups are added first and friends after them, both in server order. The stable sort
        // below keeps this order for rows without messages.
        List<SimpleContactsInfoBean> rows = new ArrayList<>();
        for (SimpleGroupInfoBean group : mGroupList) {
            SimpleContactsInfoBean row = new SimpleContactsInfoBean();
            row.setGroup(true);
            row.setUsername(group.getGroupid());
            row.setNickname(group.getGroupname());
            row.setImage(group.getImage());
            rows.add(row);
        }
        rows.addAll(mFriendList);
        // Applicants the server now lists as friends are dropped here, so a new friend list
        // removes their request rows.
        for (int i = mApplicantList.size() - 1; i >= 0; i--) {
            if (indexOfFriend(mApplicantList.get(i).getUsername()) >= 0) {
                mApplicantList.remove(i);
            }
        }
        // The names already shown, applicants included, so their conversations are not added
        // twice. contains matches exactly, case included.
        List<String> names = new ArrayList<>();
        for (SimpleContactsInfoBean row : rows) {
            names.add(row.getUsername());
        }
        for (SimpleContactsInfoBean applicant : mApplicantList) {
            names.add(applicant.getUsername());
        }
        // Only one-to-one chats with at least one message get an extra row; group conversations
        // are never added here.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            if (conversation.getType() == EMConversation.EMConversationType.Chat && last != null
                    && !names.contains(conversation.conversationId())) {
                rows.add(newContactFromMessage(conversation.conversationId(), last));
            }
        }
        for (SimpleContactsInfoBean row : rows) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(row.getUsername());
            // Applicant rows are not in rows yet, so their message and unread count are not set
            // here.
            row.setMessage(conversation == null ? null : conversation.getLastMessage());
            row.setUnreadCount(conversation == null ? 0 : conversation.getUnreadMsgCount());
        }
        // Rows without a message count as time -1, so they sort after every row with one.
        // Collections.sort is stable, so those rows keep their group-then-friend order. For
        // example, times 100, none, 300 sort to 300, 100, none.
        Collections.sort(rows, new Comparator<SimpleContactsInfoBean>() {
            @Override
            public int compare(SimpleContactsInfoBean a, SimpleContactsInfoBean b) {
                long timeA = a.getMessage() == null ? -1 : a.getMessage().getMsgTime();
                long timeB = b.getMessage() == null ? -1 : b.getMessage().getMsgTime();
                return Long.compare(timeB, timeA);
            }
        });
        // Applicants go in after sorting, so they stay on top whatever the message times are,
        // newest request first.
        rows.addAll(0, mApplicantList);
        mRowList = rows;
        notifyDataSetChanged();
    }

    public void removeGroup(String groupId) {
        for (int i = 0; i < mGroupList.size(); i++) {
            // Only the first group with the id is removed.
            if (groupId.equals(mGroupList.get(i).getGroupid())) {
                mGroupList.remove(i);
                break;
            }
        }
        refreshMessageAdapter();
    }

    public void removeContacts(String username) {
        // Only the first case-insensitive match is removed.
        int index = indexOfFriend(username);
        if (index >= 0) {
            mFriendList.remove(index);
        }
        refreshMessageAdapter();
    }

    public void editGroupName(String groupId, String name) {
        if (groupId == null) {
            return;
        }
        // Every group with this id is renamed; the row shows the new name because rows are rebuilt
        // from mGroupList.
        for (SimpleGroupInfoBean group : mGroupList) {
            if (groupId.equals(group.getGroupid())) {
                group.setGroupname(name);
            }
        }
        refreshMessageAdapter();
    }

    private int indexOfFriend(String username) {
        for (int i = 0; i < mFriendList.size(); i++) {
            // Friends with a null username are skipped. A null argument finds nothing and gives
            // -1, since equalsIgnoreCase(null) is false.
            if (mFriendList.get(i).getUsername() != null && mFriendList.get(i).getUsername().equalsIgnoreCase(username)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A row for a conversation with someone not in the list: name and avatar as the other side sent
     * them with its messages.
     */
    private SimpleContactsInfoBean newContactFromMessage(String username, EMMessage last) {
        SimpleContactsInfoBean bean = new SimpleContactsInfoBean();
        bean.setUsername(username);
        bean.setNickname(username);
        // Each received message overwrites the name and avatar, so the last received one wins.
        // With no received messages, the nickname stays the username and the image stays null.
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(username).getAllMessages()) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                bean.setNickname(message.getStringAttribute("nick_name", username));
                bean.setImage(message.getStringAttribute("avatar", null));
            }
        }
        return bean;
    }

    @Override
    public int getItemCount() {
        return mRowList.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(mInflater.inflate(R.layout.item_message_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final SimpleContactsInfoBean item = mRowList.get(position);
        // The default avatar is shown when there is no URL or ImageLoader is not initialised.
        if (!TextUtils.isEmpty(item.getImage()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(item.getImage(), holder.avatarIv);
        } else {
            holder.avatarIv.setImageResource(R.drawable.ease_default_avatar);
        }
        holder.nameTv.setText(TextUtils.isEmpty(item.getNickname()) ? item.getUsername() : item.getNickname());
        EMMessage message = item.getMessage();
        // Applicant rows are the same objects held in mApplicantList. They show the request text
        // with no time, whatever message they carry.
        if (mApplicantList.contains(item)) {
            holder.messageTv.setText(R.string.hotel_chat_friend_request);
            holder.timeTv.setText("");
        } else if (message != null) {
            holder.messageTv.setText(digest(message));
            holder.timeTv.setText(formatTime(message.getMsgTime()));
        } else {
            holder.messageTv.setText("");
            holder.timeTv.setText("");
        }
        if (item.getUnreadCount() > 0) {
            // Counts above 99 are capped, so 150 shows "99+".
            holder.unreadTv.setText(item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount()));
            holder.unreadTv.setVisibility(View.VISIBLE);
        } else {
            holder.unreadTv.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled view opens the item now bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(item);
            }
        });
    }

    private void openChat(SimpleContactsInfoBean item) {
        if (mApplicantList.contains(item)) {
            // Clears MessageFriendFragment's static hasApplyAddFriendNotify before opening the
            // requests screen instead of a chat.
            MessageFriendFragment.hasApplyAddFriendNotify = false;
            mContext.startActivity(new Intent(mContext, AddFriendActivity.class));
            return;
        }
        Intent intent = new Intent(mContext, ChatActivity.class);
        // Group rows are built only from id, name and image, so the person extras are sent only
        // for one-to-one chats.
        intent.putExtra("chatType", item.isGroup() ? 2 : 1);
        intent.putExtra("userId", item.getUsername());
        intent.putExtra("nick_name", item.getNickname());
        if (!item.isGroup()) {
            intent.putExtra("id", item.getUid());
            intent.putExtra("avatar", item.getImage());
            intent.putExtra("shopping_url", item.getShopping_url());
        }
        mContext.startActivity(intent);
    }

    private CharSequence digest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                // A TXT message whose body is not a text body shows an empty digest.
                String text = message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
                return EaseSmileUtils.getSmiledText(mContext, text);
            case IMAGE:
                return mContext.getString(R.string.chat_digest_picture);
            case LOCATION:
                return mContext.getString(R.string.chat_digest_location);
            // Every other message type shows an empty digest.
            default:
                return "";
        }
    }

    private static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // A message from the same calendar day (same year and day of year) shows hours and
        // minutes. Any other day shows month-day with no year, even for a message from an earlier
        // year.
        boolean sameDay = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(sameDay ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        // 66 dp converted to pixels and rounded. At density 2.0 this is 66 × 2 + 0.5 = 132.5,
        // which becomes 132.
        int width = (int) (66 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                .setBackground(R.drawable.deleted_red_bg)
                .setImage(R.drawable.icon_delete)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(deleteItem);
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        // The menu is closed first, so it closes even when no delete follows.
        menuBridge.closeMenu();
        int position = menuBridge.getAdapterPosition();
        // Positions outside the current rows, such as after a rebuild, are ignored.
        if (mListener == null || position < 0 || position >= mRowList.size()) {
            return;
        }
        SimpleContactsInfoBean row = mRowList.get(position);
        // The original group bean is looked up by id. If none matches, the listener is not called.
        // Applicant and conversation-only rows are not groups, so they go to onContactItemDelete.
        if (row.isGroup()) {
            for (SimpleGroupInfoBean group : mGroupList) {
                if (row.getUsername().equals(group.getGroupid())) {
                    mListener.onGroupItemDelete(group);
                    return;
                }
            }
        } else {
            mListener.onContactItemDelete(row, null);
        }
    }

    /**
     * Looks the row's views up once per inflated row so binding does not search for them again.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarIv;
        private final TextView nameTv;
        private final TextView messageTv;
        private final TextView timeTv;
        private final TextView unreadTv;

        MessageViewHolder(View itemView) {
            super(itemView);
            avatarIv = itemView.findViewById(R.id.item_message_friend_avatar_iv);
            nameTv = itemView.findViewById(R.id.item_message_friend_name_tv);
            messageTv = itemView.findViewById(R.id.item_message_friend_message_tv);
            timeTv = itemView.findViewById(R.id.item_message_friend_time_tv);
            unreadTv = itemView.findViewById(R.id.item_message_friend_unread_tv);
        }
    }
}
