// Stand-in for the chat SDK (not served): the contacts (friends) of the signed-in account and the
// friend requests between the accounts of this process.
// - addContact files a request with the other account; its contact listeners hear it
//   (onContactInvited) when it signs in.
// - acceptInvitation answers a request the signed-in account received: both become contacts, the
//   signed-in account's listeners hear onContactAdded, and the requester's hear
//   onFriendRequestAccepted when it signs in; the service tells the app's server (ChatServiceCallback).
// Both block (they are quick here) and throw HyphenateException for a request that can't be made.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {

    private final EMClient client;
    private final List<EMContactListener> contactListeners = new CopyOnWriteArrayList<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        if (listener != null && !contactListeners.contains(listener)) {
            contactListeners.add(listener);
            tellUntold();
        }
    }

    public void addContact(String toAddUsername, String reason) throws HyphenateException {
        synchronized (client) {
            String me = client.getCurrentUser();
            if (me == null) {
                throw new HyphenateException(201, "not logged in");
            }
            if (toAddUsername == null || toAddUsername.trim().isEmpty()) {
                throw new HyphenateException(101, "user name is empty");
            }
            if (toAddUsername.equals(me)) {
                throw new HyphenateException(204, "can't add yourself as a contact");
            }
            if (client.currentAccount().contacts.contains(toAddUsername)) {
                throw new HyphenateException(204, toAddUsername + " is already a contact");
            }
            EMClient.Account other = client.account(toAddUsername);
            other.invitations.put(me, reason == null ? "" : reason);
            other.untoldInvitations.put(me, reason == null ? "" : reason);
        }
    }

    public void acceptInvitation(String username) throws HyphenateException {
        synchronized (client) {
            String me = client.getCurrentUser();
            if (me == null) {
                throw new HyphenateException(201, "not logged in");
            }
            EMClient.Account mine = client.currentAccount();
            if (mine.invitations.remove(username) == null) {
                throw new HyphenateException(204, "no friend request from " + username);
            }
            mine.untoldInvitations.remove(username);
            mine.contacts.add(username);
            EMClient.Account theirs = client.account(username);
            theirs.contacts.add(me);
            theirs.untoldAccepted.add(me);
        }
        ChatServiceCallback.friendAdded(username, client.getCurrentUser());
        for (EMContactListener listener : contactListeners) {
            listener.onContactAdded(username);
        }
    }

    /** Tells the listeners what reached the signed-in account while it was away. */
    void tellUntold() {
        Map<String, String> invitations;
        List<String> accepted;
        synchronized (client) {
            if (client.getCurrentUser() == null || contactListeners.isEmpty()) {
                return;
            }
            EMClient.Account mine = client.currentAccount();
            invitations = new LinkedHashMap<>(mine.untoldInvitations);
            accepted = new ArrayList<>(mine.untoldAccepted);
            mine.untoldInvitations.clear();
            mine.untoldAccepted.clear();
        }
        for (EMContactListener listener : contactListeners) {
            for (Map.Entry<String, String> invitation : invitations.entrySet()) {
                listener.onContactInvited(invitation.getKey(), invitation.getValue());
            }
            for (String username : accepted) {
                listener.onFriendRequestAccepted(username);
            }
        }
    }
}
