package com.brinelio.hotelmobile.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.brinelio.hotelmobile.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

/**
 * A guide's request for a tip (a text message with the "message_tipping" attribute): the text with
 * the reward icon; a received one also says that a tap tips the guide (the chat screen takes the
 * bubble click and opens the tip dialog).
 */
public class TipppingChatRow extends EaseChatRowText {

    public TipppingChatRow(Context context, EMMessage message, int position, BaseAdapter adapter,
                           String username, boolean showUserNick) {
        super(context, message, position, adapter, username, showUserNick);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            String hint = context.getString(R.string.chat_tipping_tap_hint);
            contentView.setText(TextUtils.isEmpty(text) ? hint : text + "\n" + hint);
        }
        contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reward, 0, 0, 0);
        contentView.setCompoundDrawablePadding(8);
    }
}
