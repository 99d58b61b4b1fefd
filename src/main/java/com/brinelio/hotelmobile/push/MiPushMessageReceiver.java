/*
 * Handles Xiaomi push callbacks. initPushMessage turns each message into a PushMessageBean: the
 * JSON content is parsed into a BannerEvent, and the title and description are copied alongside
 * it. Pass-through messages run their event through EventHandleUtils with a context that opens
 * screens in a new task. Arrived notifications are posted on the default EventBus unless their
 * event turns the dialog off. Command results only log a localized outcome and keep the last
 * arguments in fields, except that a successful registration also passes the registration id to
 * HotelApplication as the push token.
 */
package com.brinelio.hotelmobile.push;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.bean.PushMessageBean;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * These fields keep the first argument of the last successful command of each kind. mRegId
     * also becomes the push token; the others are only used in the log text.
     */
    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v("XiaoMiPush",
                "on receive pass through  id -----   " + MiPushClient.getRegId(context));
        Log.v("XiaoMiPush", "onReceivePassThroughMessage is called. " + message.toString());
        PushMessageBean pushMessageBean = initPushMessage(message);
        // Both the bean and its event are needed. Empty content, unparsable JSON or a null event
        // leaves the message logged but otherwise ignored.
        if (pushMessageBean != null && pushMessageBean.event != null) {
            String eventType = pushMessageBean.event.type;
            // a screen opened from here starts a task of its own, as from any context outside an activity
            Context newTask = new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
            // The event's type string is passed separately from the event itself, so
            // EventHandleUtils picks its branch from the type alone.
            EventHandleUtils.handleEvent(newTask, eventType, pushMessageBean.event);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v("XiaoMiPush",
                "on notification message clicked id -----   " + MiPushClient.getRegId(context));
        Log.v("XiaoMiPush", "onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v("XiaoMiPush",
                "on notification message arrive register id -----   " + MiPushClient.getRegId(context));
        Log.v("XiaoMiPush", "onNotificationMessageArrived is called. " + message.toString());
        PushMessageBean pushMessageBean = initPushMessage(message);
        if (pushMessageBean != null) {
            // The bean is posted when there is no event, or when alertDialog is anything but "0",
            // including null. For example, "1" or a missing field posts it, and only the exact
            // string "0" suppresses it.
            if (pushMessageBean.event == null || !"0".equals(pushMessageBean.event.alertDialog)) {//弹出
                EventBus.getDefault().post(pushMessageBean);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("XiaoMiPush", "on command result id -----   " + MiPushClient.getRegId(context));
        Log.v("XiaoMiPush", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null instead of throwing. Such a null can reach the format
        // strings below, and for most commands it is also stored in a field.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String logContent = null;
        if ("register".equals(command)) {
            // A result code of 0 counts as success. Any other code takes the failure branch, which
            // for most commands formats message.getReason() into the log.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // If the command had no arguments, cmdArg1 is null and null is handed over as the
                // token.
                HotelApplication.getInstance().setPushToken(mRegId);
                logContent = context.getString(R.string.register_success);
            } else {
                logContent = context.getString(R.string.register_fail);
            }

        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                logContent = context.getString(R.string.set_alias_success, mAlias);
            } else {
                logContent = context.getString(R.string.set_alias_fail, message.getReason());
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                logContent = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                logContent = context.getString(R.string.unset_alias_fail, message.getReason());
            }

        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                logContent = context.getString(R.string.set_account_success, mAccount);
            } else {
                logContent = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                logContent = context.getString(R.string.unset_account_success, mAccount);
            } else {
                logContent = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                logContent = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                logContent = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }

        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                logContent = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                logContent = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Accept-time is the only command that uses two arguments: the start and end of
                // the accepted period, in that order.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                logContent = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                logContent = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // For commands not listed above, only the SDK's reason text is logged, and nothing is
            // stored.
            logContent = message.getReason();
        }

        // An empty or null reason from the fallback branch produces no log line.
        if (!TextUtils.isEmpty(logContent)) {
            Log.i("XiaoMiPush", "on command result log --------     " + logContent);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v("XiaoMiPush", "on receive register result id -----   " + MiPushClient.getRegId(context));
        Log.v("XiaoMiPush", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String logContent = null;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                HotelApplication.getInstance().setPushToken(mRegId);
                logContent = context.getString(R.string.register_success);
            } else {
                logContent = context.getString(R.string.register_fail);
            }
        } else {
            logContent = message.getReason();
        }

        if (!TextUtils.isEmpty(logContent)) {
            Log.i("XiaoMiPush", "on receive register result log --------     " + logContent);
        }
    }


    /**
     * Returns null for a null message, an empty content string or JSON that Gson fails to parse;
     * the exception is printed, not rethrown. JSON content of "null" still yields a bean, but its
     * event is null, which is why callers also check the event.
     */
    public static PushMessageBean initPushMessage(MiPushMessage miPushMessage) {
        if (miPushMessage != null) {
            String content = miPushMessage.getContent();
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // A new Gson is built on every call; no parser state is kept between messages.
            Gson gson = new Gson();
            try {
                BannerEvent data = gson.fromJson(content, BannerEvent.class);
                PushMessageBean pushMessageBean = new PushMessageBean();
                pushMessageBean.title = miPushMessage.getTitle();
                // The bean's content is the message description, not the raw JSON, which is parsed
                // into the event field instead.
                pushMessageBean.content = miPushMessage.getDescription();
                pushMessageBean.event = data;
                return pushMessageBean;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
