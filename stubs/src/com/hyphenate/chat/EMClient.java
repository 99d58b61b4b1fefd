// Stand-in for the chat SDK (not served): an in-process chat client. There is no chat server: the
// client itself keeps, in memory and for every account that has been used in this process, the
// conversations, contacts, groups and the friend requests not yet told, and delivers what is sent
// between those accounts (see EMChatManager, EMContactManager, EMGroupManager).
// - login succeeds for any non-empty user name (the password is not checked: the app's own server
//   checks passwords) and makes it the signed-in account; logout forgets it. The callbacks are
//   answered on the caller's thread before the call returns.
// - isLoggedInBefore and isConnected are true while an account is signed in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMClient {

    private static EMClient instance;

    private final Map<String, Account> accounts = new HashMap<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private String currentUser;

    /** What the client keeps for one account. */
    static class Account {
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> groups = new LinkedHashSet<>();
        /** Friend requests received and not yet answered: user name -> reason. */
        final Map<String, String> invitations = new LinkedHashMap<>();
        /** Friend requests received and not yet told to the account's listeners. */
        final Map<String, String> untoldInvitations = new LinkedHashMap<>();
        /** Messages that reached this account and were not yet told to its message listeners. */
        final List<EMMessage> untoldMessages = new ArrayList<>();
        /** Users that accepted this account's requests, not yet told. */
        final List<String> untoldAccepted = new ArrayList<>();
    }

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Forgets every account, as a new process would (tests start from a clean client). */
    public static synchronized void reset() {
        instance = null;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.trim().isEmpty()) {
            if (callback != null) {
                callback.onError(101, "user name is empty");
            }
            return;
        }
        synchronized (this) {
            currentUser = username;
            account(username);
        }
        contactManager.tellUntold();
        chatManager.tellUntold();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** The signed-in user name, null when signed out. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** The account's store, made on first use. */
    synchronized Account account(String username) {
        Account account = accounts.get(username);
        if (account == null) {
            account = new Account();
            accounts.put(username, account);
        }
        return account;
    }

    /** The signed-in account's store; while signed out, a store of its own that no one signs in to. */
    synchronized Account currentAccount() {
        return account(currentUser == null ? "" : currentUser);
    }
}
