// Stand-in for the chat SDK's UI kit (not served): counts the new-message notices given for chats
// that are not on screen (the stand-in shows no system notification); reset, called when a chat
// screen comes up, clears the count.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {

    private int notifyCount;

    public synchronized void onNewMsg(EMMessage message) {
        notifyCount++;
    }

    public synchronized void reset() {
        notifyCount = 0;
    }
}
