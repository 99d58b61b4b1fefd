// Stand-in for JPush for Android (not served): a custom (in-app, not shown) message delivered to
// JPushMessageReceiver.onMessage.
package cn.jpush.android.api;

public class CustomMessage {
    public String msgId;
    public String title;
    public String message;
    public String contentType;
    /** The sender's extra fields, as JSON text. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{msgId='" + msgId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
