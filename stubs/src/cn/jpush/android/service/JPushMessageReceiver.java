// Stand-in for JPush for Android (not served): the receiver the app extends to hear from the push
// service. There is no push service behind the stand-in: nothing arrives by itself. Events come
// as broadcasts, sent by JPushInterface (registration, alias/tag results) or by anyone (a test)
// who wants to deliver a notification or message. onReceive turns each into a call of the
// overridable method below.
//
// The broadcast (declare the subclass in the manifest with this action):
//   action    ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE"
//             (JPushInterface also sets the app's package and adds it as a category)
//   EXTRA_EVENT "event" (String) says which callback runs, and which extras it reads:
//   "notification_arrived" / "notification_opened" / "notification_dismissed"
//        -> onNotifyMessageArrived / onNotifyMessageOpened / onNotifyMessageDismiss with a
//           NotificationMessage from "msg_id" (String), "notification_id" (int), "title" (String),
//           "content" (String), "extras" (String, JSON: NotificationMessage.notificationExtras)
//   "message"       -> onMessage with a CustomMessage from "msg_id", "title", "message",
//                      "content_type", "extras" (CustomMessage.extra)
//   "multi_action"  -> onMultiActionClicked with the intent itself (the button's value goes in
//                      "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
//   "register"      -> onRegister with "registration_id" (String)
//   "connected"     -> onConnected with "connected" (boolean)
//   "command"       -> onCommandResult with a CmdMessage from "cmd" (int), "error_code" (int),
//                      "msg" (String)
//   "alias_result" / "tag_result" / "check_tag_result" / "mobile_number_result"
//        -> onAliasOperatorResult / onTagOperatorResult / onCheckTagOperatorResult /
//           onMobileNumberOperatorResult with a JPushMessage from "sequence" (int),
//           "error_code" (int), "alias" (String), "tags" (String[]), "check_tag" (String),
//           "tag_bind" (boolean), "mobile_number" (String)
//   "notification_settings" -> onNotificationSettingsCheck with "is_on" (boolean), "source" (int)
// Example (a test delivering an opened notification):
//   Intent i = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(pkg)
//       .putExtra("event", "notification_opened").putExtra("extras", "{\"type\":\"1\"}");
//   context.sendBroadcast(i);
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_EVENT = "event";
    public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String EVENT_NOTIFICATION_OPENED = "notification_opened";
    public static final String EVENT_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_MULTI_ACTION = "multi_action";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_CONNECTED = "connected";
    public static final String EVENT_COMMAND = "command";
    public static final String EVENT_ALIAS_RESULT = "alias_result";
    public static final String EVENT_TAG_RESULT = "tag_result";
    public static final String EVENT_CHECK_TAG_RESULT = "check_tag_result";
    public static final String EVENT_MOBILE_NUMBER_RESULT = "mobile_number_result";
    public static final String EVENT_NOTIFICATION_SETTINGS = "notification_settings";

    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_CMD = "cmd";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_CHECK_TAG = "check_tag";
    public static final String EXTRA_TAG_BIND = "tag_bind";
    public static final String EXTRA_MOBILE_NUMBER = "mobile_number";
    public static final String EXTRA_IS_ON = "is_on";
    public static final String EXTRA_SOURCE = "source";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent == null ? null : intent.getStringExtra(EXTRA_EVENT);
        if (event == null) {
            return;
        }
        switch (event) {
            case EVENT_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, notificationMessage(intent));
                break;
            case EVENT_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notificationMessage(intent));
                break;
            case EVENT_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notificationMessage(intent));
                break;
            case EVENT_MESSAGE:
                CustomMessage message = new CustomMessage();
                message.msgId = intent.getStringExtra(EXTRA_MSG_ID);
                message.title = intent.getStringExtra(EXTRA_TITLE);
                message.message = intent.getStringExtra(EXTRA_MESSAGE);
                message.contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE);
                message.extra = intent.getStringExtra(EXTRA_EXTRAS);
                onMessage(context, message);
                break;
            case EVENT_MULTI_ACTION:
                onMultiActionClicked(context, intent);
                break;
            case EVENT_REGISTER:
                onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
                break;
            case EVENT_CONNECTED:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
                break;
            case EVENT_COMMAND:
                CmdMessage cmdMessage = new CmdMessage();
                cmdMessage.cmd = intent.getIntExtra(EXTRA_CMD, 0);
                cmdMessage.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                cmdMessage.msg = intent.getStringExtra(EXTRA_MSG);
                onCommandResult(context, cmdMessage);
                break;
            case EVENT_ALIAS_RESULT:
                onAliasOperatorResult(context, jPushMessage(intent));
                break;
            case EVENT_TAG_RESULT:
                onTagOperatorResult(context, jPushMessage(intent));
                break;
            case EVENT_CHECK_TAG_RESULT:
                onCheckTagOperatorResult(context, jPushMessage(intent));
                break;
            case EVENT_MOBILE_NUMBER_RESULT:
                onMobileNumberOperatorResult(context, jPushMessage(intent));
                break;
            case EVENT_NOTIFICATION_SETTINGS:
                onNotificationSettingsCheck(context, intent.getBooleanExtra(EXTRA_IS_ON, false),
                        intent.getIntExtra(EXTRA_SOURCE, 0));
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notificationMessage(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(EXTRA_MSG_ID);
        message.notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(EXTRA_CONTENT);
        message.notificationExtras = intent.getStringExtra(EXTRA_EXTRAS);
        return message;
    }

    private static JPushMessage jPushMessage(Intent intent) {
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(EXTRA_SEQUENCE, 0));
        message.setErrorCode(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
        message.setAlias(intent.getStringExtra(EXTRA_ALIAS));
        String[] tags = intent.getStringArrayExtra(EXTRA_TAGS);
        if (tags != null) {
            message.setTags(new LinkedHashSet<>(Arrays.asList(tags)));
        }
        message.setCheckTag(intent.getStringExtra(EXTRA_CHECK_TAG));
        message.setTagCheckStateResult(intent.getBooleanExtra(EXTRA_TAG_BIND, false));
        message.setMobileNumber(intent.getStringExtra(EXTRA_MOBILE_NUMBER));
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
