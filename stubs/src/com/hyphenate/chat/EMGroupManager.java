// Stand-in for the chat SDK (not served): the groups of the signed-in account. Groups are made and
// joined through the app's own server; the client knows a group once the account has a
// conversation in it (a group message sent or kept).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private final EMClient client;
    private final List<String> loadedGroups = new ArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** Loads the ids of the signed-in account's groups, which getAllGroups then answers. */
    public void loadAllGroups() {
        synchronized (client) {
            EMClient.Account account = client.currentAccount();
            for (EMConversation conversation : account.conversations.values()) {
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    account.groups.add(conversation.conversationId());
                }
            }
            loadedGroups.clear();
            loadedGroups.addAll(account.groups);
        }
    }

    /** The group ids loaded by the last loadAllGroups. */
    public List<String> getAllGroups() {
        synchronized (client) {
            return new ArrayList<>(loadedGroups);
        }
    }
}
