// Stand-in for the ShareSDK (not served): one sign-in/share platform (Wechat, QQ, SinaWeibo, or
// any other name). There is no sign-in or share service behind it: authorize() and share() always
// end in PlatformActionListener.onCancel, posted on the main thread, and no account is ever held.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    /** The action codes given to the listener. */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** No account is ever signed in here. */
    public boolean isAuthValid() {
        return false;
    }

    /** Nothing is held, so nothing to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /** Sign-in: answers that it was cancelled. */
    public void authorize() {
        answerCancel(mListener, ACTION_AUTHORIZING);
    }

    /** Share: answers that it was cancelled. */
    void share(PlatformActionListener listener) {
        answerCancel(listener, ACTION_SHARE);
    }

    private void answerCancel(final PlatformActionListener listener, final int action) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(Platform.this, action);
            }
        });
    }
}
