// Stand-in for JPush for Android (not served): a notification delivered to
// JPushMessageReceiver.onNotifyMessageArrived / onNotifyMessageOpened / onNotifyMessageDismiss.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The sender's extra fields, as JSON text. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
