// Stand-in for the chat SDK (not served): the messages exchanged with one user or in one group, in
// the order they were added, kept in memory by the client.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** Null when the conversation holds no message. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Adds the message at the end; a message with the same id is replaced in its place. */
    public synchronized void appendMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                if (markAsRead) {
                    message.setUnread(false);
                }
                return message;
            }
        }
        return null;
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
                return;
            }
        }
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.direct() == EMMessage.Direct.RECEIVE && message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    /** The conversation type that a message of this chat type belongs to. */
    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        switch (chatType) {
            case GroupChat:
                return EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversationType.ChatRoom;
            default:
                return EMConversationType.Chat;
        }
    }
}
