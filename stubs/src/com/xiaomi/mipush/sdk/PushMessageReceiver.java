// Stand-in for the MiPush SDK (not served): the receiver the app extends to hear from the push
// service. There is no push service behind the stand-in: nothing arrives by itself. Events come
// as broadcasts, sent by MiPushClient (the "register" command result) or by anyone (a test) who
// wants to deliver a message. onReceive turns each into a call of the overridable methods below.
//
// The broadcast (declare the subclass in the manifest with this action):
//   action    ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE"
//             (MiPushClient sets the app's package on it)
//   EXTRA_EVENT "event" (String) says which callback runs:
//   "pass_through"          -> onReceivePassThroughMessage
//   "notification_arrived"  -> onNotificationMessageArrived
//   "notification_clicked"  -> onNotificationMessageClicked
//        each with the MiPushMessage in EXTRA_MESSAGE "message" (Serializable)
//   "command"               -> onCommandResult (and first onReceiveRegisterResult when the
//        command is "register") with the MiPushCommandMessage in EXTRA_MESSAGE "message"
// Example (a test delivering a pass-through message):
//   MiPushMessage m = new MiPushMessage(); m.setContent("{\"type\":\"1\"}");
//   context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(pkg)
//       .putExtra("event", "pass_through").putExtra("message", m));
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EVENT_PASS_THROUGH = "pass_through";
    public static final String EVENT_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String EVENT_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String EVENT_COMMAND = "command";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (EVENT_COMMAND.equals(event) && message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (EVENT_PASS_THROUGH.equals(event)) {
                onReceivePassThroughMessage(context, pushMessage);
            } else if (EVENT_NOTIFICATION_ARRIVED.equals(event)) {
                onNotificationMessageArrived(context, pushMessage);
            } else if (EVENT_NOTIFICATION_CLICKED.equals(event)) {
                onNotificationMessageClicked(context, pushMessage);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
