/*
 * Shows a system tip whose text comes from the message's content attribute. For received messages
 * that carry a non-empty evaluation attribute, it also shows an entry that lets the user start an
 * evaluation. Tapping that entry hands the attribute value, a guide id, to the
 * OnSystemTipsListener given to the constructor.
 */
package com.brinelio.hotelmobile.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.brinelio.hotelmobile.R;

public class SystemTipsMessageChatRow extends EaseChatRow {

    /**
     * 系统提示信息
     */
    private TextView mSystemTipsTv;

    /**
     * 访客评价
     */
    private LinearLayout mGuideEvaluationLinear;

    /**
     * 评价入口
     */
    private TextView mGuideEvaluationTv;

    /**
     * May be null, and then taps on the evaluation entry do nothing.
     */
    private OnSystemTipsListener mListener;

    public interface OnSystemTipsListener {
        //开始评价
        void onSystemTipsClick(String guideId);
    }

    public SystemTipsMessageChatRow(Context context, EMMessage message, int position, BaseAdapter adapter,
                                    OnSystemTipsListener listener) {
        super(context, message, position, adapter, "", false);
        mListener = listener;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.layout_chatrow_system_tips_message, this);
    }

    @Override
    protected void initView() {
        onInflateView();
        // Views are looked up right after inflating, so onFindViewById stays empty.
        mSystemTipsTv = findViewById(R.id.cr_system_tips_message_tv);
        mGuideEvaluationLinear = findViewById(R.id.cr_system_evaluation_linear);
        mGuideEvaluationTv = findViewById(R.id.cr_system_evaluation_tv);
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
        // Declared final so that the click listener below can capture it.
        final String fromGuideId = message.getStringAttribute("evaluation", "");
        // The entry is shown only when the guide id is non-empty and the message is not outgoing;
        // otherwise the whole entry container is hidden.
        if(!TextUtils.isEmpty(fromGuideId) && message.direct() != EMMessage.Direct.SEND) {
            //显示评价入口，点击可以开始评价
            mGuideEvaluationLinear.setVisibility(VISIBLE);
            mGuideEvaluationTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onSystemTipsClick(fromGuideId);
                    }
                }
            });
        } else {
            mGuideEvaluationLinear.setVisibility(GONE);
        }
        //系统提示信息
        String content = message.getStringAttribute("content" ,"");
        mSystemTipsTv.setText(content);
    }

    @Override
    protected void onBubbleClick() {

    }
    
}
