// Stand-in for the chat SDK's UI kit (not served): the kit's shared state.
// - The current user is the one the chat screens send as (its nickname and avatar go with each sent
//   message); when none is set and the chat client is signed in, it is that user name.
// - The settings provider says whether voice plays on the speaker (yes).
// - The notifier counts the new-message notices of the chats not on screen; reset clears them.
package com.hyphenate.easeui.controller;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {

    private static EaseUI instance;

    private final EaseNotifier notifier = new EaseNotifier();
    private final EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    };
    private EaseUser currentUser;

    public interface EaseSettingsProvider {
        boolean isSpeakerOpened();
    }

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized EaseUser getCurrentUser() {
        if (currentUser == null && EMClient.getInstance().getCurrentUser() != null) {
            return new EaseUser(EMClient.getInstance().getCurrentUser());
        }
        return currentUser;
    }

    public synchronized void setCurrentUser(EaseUser user) {
        currentUser = user;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
