/*
 * Shows a conversation-transfer notice whose layout depends on the message direction. A received
 * message gets a sentence built from three names, each highlighted in black, plus a browse-history
 * link that passes the message to a BrowseHistoryListener. A sent message gets a short system tip
 * naming the kind of party the chat was handed to. initView looks up views from both layouts, and
 * each branch of onSetUpView touches only the views of the layout inflated for that direction.
 */
package com.brinelio.hotelmobile.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile.bean.UserInfo;

/**
 * 转接会话消息 Item 展示
 */
public class TransConversationChatRow extends EaseChatRow {

    /**
     * Template with three %s slots, filled in order with the from-guide name, the user's nickname
     * and the receiving name.
     */
    private String mContent = "%s 将与 %s 的会话 \n转接至 %s 进行服务";

    /**
     * 转接提示内容
     */
    private TextView mContentTv;

    /**
     * 浏览历史
     */
    private TextView mBrowseHistoryTv;

    private TextView mSystemMessageTv;

    /**
     * 浏览历史点击回调
     */
    private BrowseHistoryListener mListener;

    public interface BrowseHistoryListener {
        void onBrowseHistory(EMMessage message);
    }

    public TransConversationChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, BrowseHistoryListener listener) {
        super(context, message, position, adapter, "", false);
        mListener = listener;
    }

    @Override
    protected void onInflateView() {
        // Received messages use the transfer layout; sent ones reuse the system tips layout.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.layout_chatrow_trans_conversation
                : R.layout.layout_chatrow_system_tips_message, this);
    }

    @Override
    protected void initView() {
        onInflateView();
        mContentTv = findViewById(R.id.cr_trans_conversation_tv);
        mBrowseHistoryTv = findViewById(R.id.cr_browse_history_tv);
        // Views absent from the inflated layout come back null, and the matching branch never uses
        // them.
        mSystemMessageTv = findViewById(R.id.cr_system_tips_message_tv);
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
        if(message.direct() == EMMessage.Direct.RECEIVE) {
            //展示转接提示
            UserInfo user = HotelApplication.getInstance().getUserInfo();
            String from_guide = message.getStringAttribute("from_guide", "");
            String nick_name = message.getStringAttribute("nick_name", "");
            // The receiving name is the current user's nickname, or the username when the nickname
            // is empty.
            String to_name = "";
            if(!TextUtils.isEmpty(user.getNickname())) {
                to_name = user.getNickname();
            } else {
                to_name = user.getUsername();
            }
            String content = String.format(mContent, from_guide, nick_name, to_name);
            //对指引或者客服的名称进行高亮处理!
            int guidePosition = content.indexOf(from_guide);
            int userPosition = content.indexOf(nick_name);
            int toGuidePosition = content.lastIndexOf(to_name);
            SpannableString styledText = new SpannableString(content);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), guidePosition, guidePosition+from_guide.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), userPosition, userPosition+nick_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff000000")), toGuidePosition, toGuidePosition+to_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContentTv.setText(styledText);
            //浏览历史
            if(mListener != null) {
                mBrowseHistoryTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onBrowseHistory(message);
                    }
                });
            }
        } else {
            // service_type defaults to "4". Only "2" puts the custom service name into the
            // transfer tip; any other value puts in the other name.
            String target = message.getStringAttribute("service_type", "4");
            String system_tips = context.getString(R.string.str_trans_to_tips);
            String trans_name = "";
            if("2".equals(target)) {
                //定向的客服
                trans_name = context.getString(R.string.str_custom_service);
            } else {
                //微导游
                trans_name = context.getString(R.string.str_wei_guide);
            }
            mSystemMessageTv.setText(String.format(system_tips, trans_name));
        }
    }

    @Override
    protected void onBubbleClick() {

    }

}
