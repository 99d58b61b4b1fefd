// Stand-in for the chat SDK's UI kit (not served): the input row of the chat screen: a text box,
// a "+" button that opens the extend menu and a send button. The send button hands the box's text
// to the listener and empties the box; an empty (or blank) text is not handed on.
// setInputEnable(false) locks the row (box, "+" and send) and says so in the box's hint.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinelio.hotelmobile.R;

public class EaseChatPrimaryMenu extends LinearLayout {

    private final EditText editText;
    private final ImageButton moreButton;
    private final Button sendButton;
    private PrimaryMenuListener listener;

    interface PrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = findViewById(R.id.ease_et_sendmessage);
        moreButton = findViewById(R.id.ease_btn_more);
        sendButton = findViewById(R.id.ease_btn_send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToggleExtendClicked();
                }
            }
        });
    }

    void setPrimaryMenuListener(PrimaryMenuListener listener) {
        this.listener = listener;
    }

    /** Adds text at the cursor of the box. */
    public void onTextInsert(CharSequence text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getEditableText().insert(start, text);
    }

    public void setInputEnable(boolean enable) {
        editText.setEnabled(enable);
        moreButton.setEnabled(enable);
        sendButton.setEnabled(enable);
        editText.setHint(enable ? R.string.ease_input_hint : R.string.ease_input_disabled);
    }
}
