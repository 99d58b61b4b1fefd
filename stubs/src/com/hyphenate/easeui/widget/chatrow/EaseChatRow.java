// Stand-in for the chat SDK's UI kit (not served): the base of a row of the message list.
// The constructor calls initView(), which inflates the row (onInflateView), looks up the views the
// kit fills when the layout has them (ids timestamp, iv_userhead, tv_userid, bubble, progress_bar,
// msg_status) and then the row's own (onFindViewById). The list then calls setUpView for the message
// to show: the time stamp (first row, or 5 minutes after the row above), avatar and nickname, then
// onSetUpView, and it wires the clicks: the bubble's click goes to the list's listener and, when that
// does not take it, to onBubbleClick; a long click and the avatar go to the listener.
// Sent rows show progress_bar while the message is being sent and msg_status when it failed.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {

    private static final long TIMESTAMP_GAP_MILLIS = 5 * 60 * 1000L;

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    /** The avatar URL of the other side of a one-to-one chat. */
    protected final String toChatAvatar;
    /** Whether received rows show the sender's nickname. */
    protected final boolean showUserNick;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected View bubbleLayout;
    protected View progressBar;
    protected View statusView;

    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private EMCallBack messageSendCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter,
                       String toChatAvatar, boolean showUserNick) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.toChatAvatar = toChatAvatar;
        this.showUserNick = showUserNick;
        initView();
    }

    protected void initView() {
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        userAvatarView = findViewById(R.id.iv_userhead);
        usernickView = findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = findViewById(R.id.progress_bar);
        statusView = findViewById(R.id.msg_status);
        onFindViewById();
    }

    public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = position > 0 && position - 1 < adapter.getCount()
                    && adapter.getItem(position - 1) instanceof EMMessage
                    ? (EMMessage) adapter.getItem(position - 1) : null;
            if (previous == null || message.getMsgTime() - previous.getMsgTime() >= TIMESTAMP_GAP_MILLIS) {
                timeStampView.setText(formatTime(message.getMsgTime()));
                timeStampView.setVisibility(VISIBLE);
            } else {
                timeStampView.setVisibility(GONE);
            }
        }
        if (userAvatarView != null) {
            String avatar;
            if (message.direct() == EMMessage.Direct.SEND) {
                EaseUser me = EaseUI.getInstance().getCurrentUser();
                avatar = me == null ? null : me.getAvatar();
            } else {
                avatar = message.getStringAttribute("avatar", toChatAvatar);
            }
            if (!TextUtils.isEmpty(avatar) && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(avatar, userAvatarView);
            } else {
                userAvatarView.setImageResource(R.drawable.ease_default_avatar);
            }
        }
        if (usernickView != null) {
            boolean groupChat = message.getChatType() != EMMessage.ChatType.Chat;
            if (message.direct() == EMMessage.Direct.RECEIVE && (showUserNick || groupChat)) {
                usernickView.setText(message.getStringAttribute("nick_name", message.getFrom()));
                usernickView.setVisibility(VISIBLE);
            } else {
                usernickView.setVisibility(GONE);
            }
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message, v);
                    }
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }
    }

    /** Has the row updated (onUpdateView, on the main thread) when the message's sending ends. */
    protected void setMessageSendCallback() {
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            };
        }
        message.setMessageStatusCallback(messageSendCallback);
    }

    /** Shows the sending state of a sent message: progress while sending, the status mark on failure. */
    protected void showSendStatus() {
        EMMessage.Status status = message.status();
        if (progressBar != null) {
            progressBar.setVisibility(status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(status == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
    }

    private void updateView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onUpdateView();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onUpdateView();
                }
            });
        }
    }

    private static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean sameDay = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        String pattern = sameDay ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Inflates the row's layout into the row. */
    protected abstract void onInflateView();

    /** Looks up the row's own views. */
    protected abstract void onFindViewById();

    /** Refreshes the row after its message changed. */
    protected abstract void onUpdateView();

    /** Shows the message in the row's own views. */
    protected abstract void onSetUpView();

    /** A click on the bubble that the list's listener did not take. */
    protected abstract void onBubbleClick();
}
