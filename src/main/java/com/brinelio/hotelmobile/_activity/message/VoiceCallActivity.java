package com.brinelio.hotelmobile._activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActivity;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;
import com.brinelio.hotelmobile.constants.UrlConstant;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.RequestParams;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * The in-app voice call screen. Extras: "username" (the user called) and "isComingCall" (false: this
 * side calls). It shows who is called (by nickname, as the chat does, from the server's user list;
 * the account name until that answers) and that the call is ringing; the chat client has no call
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
        final TextView nameTv = findViewById(R.id.voice_call_name_tv);
        nameTv.setText(mUsername);
        RequestParams params = new RequestParams();
        params.put("usernames", mUsername);
        HotelClient.post(UrlConstant.USER_LIST_INFO_URL, params, new HttpResponseListener<SimpleContactsInfoBean>() {
            @Override
            public void onSuccess(int status, BaseResponseBean<SimpleContactsInfoBean> bean) {
                List<SimpleContactsInfoBean> users = bean.getDataList(SimpleContactsInfoBean.class);
                if (users != null && !users.isEmpty() && !TextUtils.isEmpty(users.get(0).getNickname())) {
                    nameTv.setText(users.get(0).getNickname());
                }
            }

            @Override
            public void onFailed(int status, String info) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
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
