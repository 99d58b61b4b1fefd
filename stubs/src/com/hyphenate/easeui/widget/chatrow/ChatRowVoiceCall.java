// Stand-in for the chat SDK's UI kit (not served): the row of a voice or video call record (a text
// message with the is_voice_call or is_video_call attribute): the kit's text row with a call icon
// before the text.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public class ChatRowVoiceCall extends EaseChatRowText {

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter,
                            String toChatAvatar, boolean showUserNick) {
        super(context, message, position, adapter, toChatAvatar, showUserNick);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        int icon = message.getBooleanAttribute("is_video_call", false)
                ? android.R.drawable.presence_video_online : android.R.drawable.sym_action_call;
        contentView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        contentView.setCompoundDrawablePadding(8);
    }
}
