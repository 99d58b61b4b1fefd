/*
 * Renders a chat message as a dialog-like card with an optional title, a divider, a content text
 * and one action button. onSetUpView reads boolean attributes on the message to pick one of two
 * forms of that card. The button reports clicks to the DialogButtonListener given to the
 * constructor, passing the button and the message so the caller can act on both.
 */
package com.brinelio.hotelmobile.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.brinelio.hotelmobile.R;

public class DialogStyleChatRow extends EaseChatRow {

    /**
     * 标题
     */
    private TextView mTitleTv;

    private View mDivider;

    /**
     * 内容
     */
    private TextView mContentTv;

    /**
     * 按钮
     */
    private TextView mDialogBtn;

    /**
     * Receiver of button clicks; may be null, and then clicks are ignored.
     */
    private DialogButtonListener mListener;

    public interface DialogButtonListener {
        void onDialogButtonClicked(TextView button, EMMessage message);
    }

    /**
     * Passes an empty username and false for the nickname flag to the base row.
     */
    public DialogStyleChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, DialogButtonListener listener) {
        super(context, message, position, adapter, "", false);
        mListener = listener;
    }

    @Override
    protected void onInflateView() {
        // The views are looked up right after inflating, which is why onFindViewById is empty.
        inflater.inflate(R.layout.layout_chatrow_dialogstyle, this);
        mTitleTv = findViewById(R.id.cr_dialog_title_tv);
        mDivider = findViewById(R.id.cr_dialog_divider);
        mContentTv = findViewById(R.id.cr_dialog_content_tv);
        mDialogBtn = findViewById(R.id.cr_dialog_btn);
    }

    @Override
    protected void initView() {
        // Overrides initView so that it only runs the inflate-and-lookup step.
        onInflateView();
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onUpdateView() {
        // Re-binds the whole list through the adapter rather than refreshing this row alone.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        //判断消息属性
        boolean isTipsMsg = message.getBooleanAttribute("message_guide_notice_tips", false);
        boolean isGuideServicePay = message.getBooleanAttribute("message_guide_service_pay", false);
        // The notice-tips flag wins when both flags are set; with neither flag set, no card
        // content is applied.
        if(isTipsMsg) {
            initNoticeTipsDialog();
        } else if(isGuideServicePay) {
            initGuideServicePayDialog();
        }
    }

    /**
     * 显示guide service pay dialog
     */
    private void initGuideServicePayDialog() {
        // The pay card has no title, so the title and divider are hidden and the text body becomes
        // the centred content; the body must be an EMTextMessageBody or the cast throws.
        mTitleTv.setVisibility(GONE);
        mDivider.setVisibility(GONE);
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        String mTipsString = body.getMessage();
        mContentTv.setText(mTipsString);
        mContentTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mDialogBtn.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
        mDialogBtn.setText(R.string.str_pay_guide_service);
        mDialogBtn.setEnabled(true);
        // A new listener is set on each setup, replacing any earlier one.
        mDialogBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.onDialogButtonClicked(mDialogBtn ,message);
                }
            }
        });
    }

    /**
     * 开始服务
     */
    private void initNoticeTipsDialog() {
        String tipsTitle = message.getStringAttribute("title", "");
        String tipsContent = message.getStringAttribute("content", "");
        // Title and divider are set visible explicitly because the pay card hides them; a missing
        // title or content attribute gives empty text.
        mTitleTv.setVisibility(VISIBLE);
        mDivider.setVisibility(VISIBLE);
        mTitleTv.setText(tipsTitle);
        mContentTv.setGravity(Gravity.LEFT);
        mContentTv.setText(tipsContent);
        int guide_service_status = message.getIntAttribute("guide_service_status", 36);
        // Status 36, which is also the default when the attribute is missing, gives an enabled
        // blue start-service button; any other value, for example 37, takes the else branch.
        if(guide_service_status == 36) {
            mDialogBtn.setEnabled(true);
            mDialogBtn.setText(R.string.str_guide_start_service);
            mDialogBtn.setTextColor(context.getResources().getColor(R.color.common_color_blue_3a));
            mDialogBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null) {
                        mListener.onDialogButtonClicked(mDialogBtn, message);
                    }
                }
            });
        } else {
            // Disabling the button, greying it and clearing its listener together leave it inert
            // with the serving text.
            mDialogBtn.setEnabled(false);
            mDialogBtn.setTextColor(context.getResources().getColor(R.color.common_color_gray_text_a6));
            mDialogBtn.setText(R.string.str_guide_serving);
            mDialogBtn.setOnClickListener(null);
        }
    }

    @Override
    protected void onBubbleClick() {

    }

}
