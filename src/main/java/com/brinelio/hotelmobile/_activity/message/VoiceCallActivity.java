package com.brinelio.hotelmobile._activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * The in-app voice call screen. Extras: "username" (the user called) and "isComingCall" (false: this
 * side calls). It shows who is called and that the call is ringing; the chat client has no call
 * service, so no one answers. Hanging up (the button or back) ends the call and keeps a call record
 * (a text message with the "is_voice_call" attribute) in the conversation with that user.
 */
public class VoiceCallActivity extends BaseActivity {

    private String mUsername;
    private boolean mEnded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_call);
        mUsername = getIntent().getStringExtra("username");
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        ((TextView) findViewById(R.id.voice_call_name_tv)).setText(mUsername);
        ((TextView) findViewById(R.id.voice_call_state_tv)).setText(isComingCall
                ? R.string.chat_voice_call_incoming : R.string.chat_voice_calling);
        findViewById(R.id.voice_call_hangup_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    private void hangUp() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        if (!TextUtils.isEmpty(mUsername)) {
            EMMessage record = EMMessage.createTxtSendMessage(getString(R.string.chat_voice_call_canceled), mUsername);
            record.setAttribute("is_voice_call", true);
            record.setStatus(EMMessage.Status.SUCCESS);
            EMClient.getInstance().chatManager().saveMessage(record);
        }
        finish();
    }
}
