// Stand-in for the chat SDK (not served): what the chat manager tells its listeners. Messages that
// reach the signed-in account come through onMessageReceived; a message whose state changed (one
// that was sent, read by the other side) through onMessageChanged. Listeners are called on the thread
// of the call that caused them.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
