package com.brinelio.hotelmobile.triproaming.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler 工具类: a static handler that holds its listener (usually the Activity) weakly, so a
 * pending message does not keep a finished Activity alive.
 */
public class HandlerUtil {

    /**
     * 消息回调
     */
    public interface MessageListener {
        void handleMessage(Message msg);
    }

    /**
     * Runs on the main looper and passes each message to the listener while it is still alive.
     */
    public static class StaticHandler extends Handler {
        private final WeakReference<MessageListener> mListener;

        public StaticHandler(MessageListener listener) {
            super(Looper.getMainLooper());
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener listener = mListener.get();
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }
}
