// Stand-in for the chat SDK's UI kit (not served): the adapter of the message list. It shows the
// messages of one conversation, oldest first, as they were at the last refresh(); each message gets
// the app's row when the row provider takes it (types 2 and up), else the kit's own row (type 0
// received, 1 sent).
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageAdapter extends BaseAdapter {

    private static final int OWN_TYPES = 2;

    private final Context context;
    private final EMConversation conversation;
    private final String toChatAvatar;
    private final boolean showUserNick;
    private List<EMMessage> messages = new ArrayList<>();
    private EaseCustomChatRowProvider customRowProvider;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseMessageAdapter(Context context, EMConversation conversation, String toChatAvatar,
                              boolean showUserNick) {
        this.context = context;
        this.conversation = conversation;
        this.toChatAvatar = toChatAvatar;
        this.showUserNick = showUserNick;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider provider) {
        this.customRowProvider = provider;
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Reads the conversation's messages again and redraws the list. */
    public void refresh() {
        messages = conversation.getAllMessages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return OWN_TYPES + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (customRowProvider != null) {
            int custom = customRowProvider.getCustomChatRowType(message);
            if (custom > 0) {
                return OWN_TYPES - 1 + custom;
            }
        }
        return message.direct() == EMMessage.Direct.RECEIVE ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        EaseChatRow row = convertView instanceof EaseChatRow ? (EaseChatRow) convertView : null;
        if (row == null) {
            if (getItemViewType(position) >= OWN_TYPES) {
                row = customRowProvider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                // Every message the row provider does not take gets a text row in this stub,
                // whatever its body (image, location), unlike the real kit, which picks an image,
                // location, voice or other row by body type and counts those types in
                // getViewTypeCount.
                row = new EaseChatRowText(context, message, position, this, toChatAvatar, showUserNick);
            }
        }
        row.setUpView(message, position, itemClickListener);
        return row;
    }
}
