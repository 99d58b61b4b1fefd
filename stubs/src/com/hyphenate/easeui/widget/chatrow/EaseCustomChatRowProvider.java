// Stand-in for the chat SDK's UI kit (not served): lets the app show some messages with its own
// rows. getCustomChatRowType answers 0 for a message the kit shows itself, else a type from 1 to
// getCustomChatRowTypeCount() - 1; getCustomChatRow makes the row for such a message (null: the kit's
// own row).
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
