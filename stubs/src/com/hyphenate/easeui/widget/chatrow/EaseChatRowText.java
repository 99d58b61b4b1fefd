// Stand-in for the chat SDK's UI kit (not served): the kit's own row, used for every message the
// app's row provider does not take. The bubble shows a text message's text (emoticon codes as
// emoji), an image message's picture, or a location message's address; other kinds show their type.
// Layout: ease_row_received_message or ease_row_sent_message by the message's direction.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;

public class EaseChatRowText extends EaseChatRow {

    protected TextView contentView;
    protected ImageView imageView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter,
                           String toChatAvatar, boolean showUserNick) {
        super(context, message, position, adapter, toChatAvatar, showUserNick);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.tv_chatcontent);
        imageView = findViewById(R.id.iv_chatimage);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        imageView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (message.getBody() instanceof EMTextMessageBody) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            contentView.setText(EaseSmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
        } else if (message.getBody() instanceof EMLocationMessageBody) {
            contentView.setText(context.getString(R.string.ease_location_message,
                    ((EMLocationMessageBody) message.getBody()).getAddress()));
        } else if (message.getBody() instanceof EMImageMessageBody) {
            String path = ((EMImageMessageBody) message.getBody()).thumbnailLocalPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            imageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText("[" + message.getType() + "]");
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            showSendStatus();
        }
    }

    @Override
    protected void onBubbleClick() {
    }
}
