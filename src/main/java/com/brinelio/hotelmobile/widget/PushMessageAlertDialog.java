/*
 * Shows queued push messages one at a time in a centered dialog and lets the user step through,
 * open or discard them. The queue is a static list, so every instance shares it: messages added
 * through one instance are seen by all, and closing clears them for all. bindPushMessage renders
 * the head of the queue, Next and Browse pop that head through nextMessage, and the close view
 * empties the queue, dismisses and clears notifications. builder() must run before show(), since
 * binding needs the views it looks up.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.PushMessageBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class PushMessageAlertDialog implements View.OnClickListener {
    private Context context;
    /**
     * Fraction of the display width given to the dialog content; 0.8 of a 1080-pixel display is
     * 864 pixels.
     */
    private final float DIALOG_WIDTH_PERCENTAGE = 0.8f;

    private Dialog dialog;
    private Display display;

    private ImageView mImageIv;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mNextTv;
    private View mCloseView;

    /**
     * Static queue shared by all instances; index 0 is the message on screen.
     */
    private static List<PushMessageBean> mDataList = new ArrayList<>();

    public PushMessageAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PushMessageAlertDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.PushMessageDialogStyle);
        dialog.setCancelable(true);
        // The back key may cancel the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // 获取自定义Dialog布局中的控件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_push_message, null);
        initContentView(view);

        dialog.setContentView(view);
        // 调整dialog背景大小
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (display.getWidth() * DIALOG_WIDTH_PERCENTAGE);
        view.setLayoutParams(layoutParams);
        return this;
    }

    private void initContentView(View view) {
        mImageIv = (ImageView) view.findViewById(R.id.pm_image_iv);
        mTitleTv = (TextView) view.findViewById(R.id.pm_title_tv);
        mContentTv = (TextView) view.findViewById(R.id.pm_content_tv);
        mNextTv = (TextView) view.findViewById(R.id.pm_next_tv);
        // The close view's handler is also the shared discard path: bindPushMessage and
        // nextMessage trigger it with performClick.
        mNextTv.setOnClickListener(this);
        mCloseView = view.findViewById(R.id.pm_close_iv);
        mCloseView.setOnClickListener(this);
        view.findViewById(R.id.pm_browse_tv).setOnClickListener(this);
    }

    /**
     * 设置推送消息
     */
    private void bindPushMessage() {
        // An empty queue goes through the close handler, which clears the queue, dismisses if
        // showing and clears notifications; show() then sees the empty list and does not open the
        // dialog.
        if (mDataList == null || mDataList.isEmpty()) {
            mCloseView.performClick();
            return;
        }
        PushMessageBean messageBean = mDataList.get(0);

        BannerEvent event = messageBean.event;
        if (event != null && !TextUtils.isEmpty(event.image)) {
            mImageIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(event.image, mImageIv);
        } else {
            mImageIv.setVisibility(View.GONE);
        }
        mTitleTv.setText(messageBean.title);
        mContentTv.setText(messageBean.content);

        // The button label tells whether more follow: with 3 queued it shows the next label, and
        // only when a single message remains does it show the OK label.
        if (mDataList.size() > 1) {
            mNextTv.setText(R.string.str_push_next);
        } else {
            mNextTv.setText(R.string.str_push_ok);
        }
    }

    /**
     * 添加推送消息
     */
    public void addPushMesssage(PushMessageBean messageBean) {
        if (messageBean != null) {
            // Single messages go to the front, so a new arrival is displayed at the next bind
            // ahead of older ones; addPushMesssageList appends to the end instead.
            mDataList.add(0, messageBean);
        }
    }

    /**
     * 添加推送消息列表
     */
    public void addPushMesssageList(List<PushMessageBean> list) {
        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
        }
    }

    public PushMessageAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Binds first so the content reflects the current head; shows only if the dialog exists, is
     * hidden and messages remain.
     */
    public void show() {
        bindPushMessage();
        if (dialog != null && !dialog.isShowing() && !mDataList.isEmpty()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pm_close_iv:
                // Clearing the whole queue here is what makes this the discard-all path.
                mDataList.clear();
                dismiss();
                MiPushClient.clearNotification(context);
                break;
            case R.id.pm_next_tv:
                nextMessage();
                break;
            case R.id.pm_browse_tv:
                browsePushMessage();
                // After handling the head's event, the queue advances exactly as Next does.
                nextMessage();
                break;
            default:
                break;
        }
    }

    /**
     * 立即查看推送消息
     */
    private void browsePushMessage() {
        if (mDataList != null && mDataList.size() > 0) {
            BannerEvent event = mDataList.get(0).event;
            if (event != null && !TextUtils.isEmpty(event.type)) {
                // Tags the head's event with a fixed source id before dispatching it by its type.
                event.sourceId = "homepage_guide_im_login";
                EventHandleUtils.handleEvent(context, event.type, event);
            }
        }
    }

    /**
     * 下一条
     */
    private void nextMessage() {
        // With 2 queued, the head is removed, its notification cleared by numeric event id, and
        // the remaining one bound with the OK label; pressing again takes the else branch, which
        // closes and clears everything. A lone message is never removed on its own; the close path
        // discards it.
        if (mDataList != null && mDataList.size() > 1) {
            PushMessageBean messageBean = mDataList.remove(0);
            BannerEvent event = messageBean.event;
            if (event != null && !TextUtils.isEmpty(event.id)) {
                int id = Integer.valueOf(event.id);
                MiPushClient.clearNotification(context, id);
            }
            bindPushMessage();
        } else {
            mCloseView.performClick();
        }
    }

    /**
     * 移除该条消息
     */
    public void removeMessage(String messageId) {
        // Removes the first message whose event id matches, then rebinds, so removing the head
        // shows the new head and an emptied queue closes the dialog. Returning right after the
        // removal keeps the for-each loop from continuing over the changed list.
        if (mDataList != null && !TextUtils.isEmpty(messageId)) {
            for (PushMessageBean pushMessageBean : mDataList) {
                if (pushMessageBean.event != null && messageId.equals(pushMessageBean.event.id)) {
                    mDataList.remove(pushMessageBean);
                    bindPushMessage();
                    return;
                }
            }
        }
    }

}
