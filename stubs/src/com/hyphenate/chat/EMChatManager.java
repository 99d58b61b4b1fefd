// Stand-in for the chat SDK (not served): the conversations of the signed-in account.
// - sendMessage puts the message in the conversation with its receiver (or group), marks it sent
//   (SUCCESS; FAIL when it has no receiver), answers its status callback and tells the message
//   listeners (onMessageChanged). A one-to-one message also lands, as a received unread message, in
//   the receiver's conversation with the sender; that account's listeners get it through
//   onMessageReceived when it next signs in (as a message sent while one was away arrives then). A
//   group message likewise lands in the group's conversation of each other member (the members as
//   the app's server has them, see ChatServiceCallback).
//   The service tells the app's server of each message sent (ChatServiceCallback).
// - saveMessage keeps a message in its conversation without sending it.
// - ackMessageRead marks a received message as read and its sent original as read by the other side.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
            tellUntold();
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The conversation with that id, null when there is none. */
    public EMConversation getConversation(String username) {
        synchronized (client) {
            return client.currentAccount().conversations.get(username);
        }
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        if (username == null) {
            return null;
        }
        synchronized (client) {
            return conversationOf(client.currentAccount(), username, type, createIfNotExists);
        }
    }

    private static EMConversation conversationOf(EMClient.Account account, String id,
                                                 EMConversation.EMConversationType type, boolean create) {
        EMConversation conversation = account.conversations.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            account.conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The signed-in account's conversations by id (a copy). */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            return new LinkedHashMap<>(client.currentAccount().conversations);
        }
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (client) {
            return client.currentAccount().conversations.remove(username) != null;
        }
    }

    /** The message with that id in any conversation of the signed-in account, else null. */
    public EMMessage getMessage(String messageId) {
        synchronized (client) {
            for (EMConversation conversation : client.currentAccount().conversations.values()) {
                EMMessage message = conversation.getMessage(messageId, false);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        synchronized (client) {
            for (EMConversation conversation : client.currentAccount().conversations.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    public void saveMessage(EMMessage message) {
        synchronized (client) {
            String id = message.getUserName();
            if (id == null) {
                return;
            }
            conversationOf(client.currentAccount(), id, EMConversation.typeOf(message.getChatType()), true)
                    .appendMessage(message);
        }
    }

    public void sendMessage(EMMessage message) {
        String receiver = message.getTo();
        if (receiver == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.getMessageStatusCallback() != null) {
                message.getMessageStatusCallback().onError(500, "no receiver");
            }
            return;
        }
        List<String> members = message.getChatType() == EMMessage.ChatType.GroupChat
                ? ChatServiceCallback.groupMembers(receiver) : Collections.<String>emptyList();
        synchronized (client) {
            String sender = client.getCurrentUser();
            if (message.getFrom() == null) {
                message.setFrom(sender);
            }
            message.setMsgTime(System.currentTimeMillis());
            message.setStatus(EMMessage.Status.SUCCESS);
            conversationOf(client.currentAccount(), receiver, EMConversation.typeOf(message.getChatType()), true)
                    .appendMessage(message);
            if (message.getChatType() == EMMessage.ChatType.Chat && sender != null
                    && !receiver.equals(sender)) {
                deliver(message, sender, receiver, sender, EMConversation.EMConversationType.Chat);
            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                client.currentAccount().groups.add(receiver);
                for (String member : members) {
                    if (sender != null && !member.equals(sender)) {
                        deliver(message, sender, member, receiver, EMConversation.EMConversationType.GroupChat);
                    }
                }
            }
        }
        ChatServiceCallback.messageSent(message);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageChanged(message, message.status());
        }
    }

    /** A copy of a sent message, received and unread, in that account's conversation, told when it signs in. */
    private void deliver(EMMessage message, String sender, String account, String conversationId,
                         EMConversation.EMConversationType type) {
        EMMessage delivered = message.copyForReceiver();
        delivered.setFrom(sender);
        EMClient.Account receiverAccount = client.account(account);
        conversationOf(receiverAccount, conversationId, type, true).appendMessage(delivered);
        receiverAccount.untoldMessages.add(delivered);
    }

    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        synchronized (client) {
            String me = client.getCurrentUser();
            if (me == null) {
                throw new HyphenateException(201, "not logged in");
            }
            EMConversation conversation = client.currentAccount().conversations.get(to);
            EMMessage message = conversation == null ? null : conversation.getMessage(messageId, true);
            if (message == null) {
                throw new HyphenateException(500, "message " + messageId + " not found");
            }
            message.setAcked(true);
            EMConversation senderSide = client.account(to).conversations.get(me);
            if (senderSide != null) {
                EMMessage original = senderSide.getMessage(messageId, false);
                if (original != null) {
                    original.setAcked(true);
                }
            }
        }
    }

    /** Tells the listeners the messages that reached the signed-in account while it was away. */
    void tellUntold() {
        List<EMMessage> messages;
        synchronized (client) {
            if (client.getCurrentUser() == null || messageListeners.isEmpty()) {
                return;
            }
            List<EMMessage> untold = client.currentAccount().untoldMessages;
            if (untold.isEmpty()) {
                return;
            }
            messages = new ArrayList<>(untold);
            untold.clear();
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
    }
}
