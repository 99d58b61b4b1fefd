/*
 * Shows a guide service status line. The label is the text body of the message, on a yellow
 * background when the status attribute is 16 or absent (default 16) and on a red one for any other
 * status.
 */
package com.brinelio.hotelmobile.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.brinelio.hotelmobile.R;

public class GuideServiceStatusChatRow extends EaseChatRow {

    /**
     * 开始，结束服务
     */
    private TextView mGuideServiceTv;

    /**
     * The base row gets an empty username and no nickname display.
     */
    public GuideServiceStatusChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter, "", false);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.layout_chatrow_guide_service, this);
        mGuideServiceTv = findViewById(R.id.cr_guide_service_tv);
    }

    @Override
    protected void initView() {
        onInflateView();
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        //根据消息属性显示指引服务状态
        int status = message.getIntAttribute("guide_service_status", 16);
        // The body must be an EMTextMessageBody; any other body type makes the cast throw.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        mGuideServiceTv.setText(body.getMessage());
        if(status == 16) {
            mGuideServiceTv.setBackgroundResource(R.drawable.shape_yellow_corner30);
        } else {
            mGuideServiceTv.setBackgroundResource(R.drawable.shape_red_corner_30);
        }
    }

    @Override
    protected void onBubbleClick() {

    }
}
