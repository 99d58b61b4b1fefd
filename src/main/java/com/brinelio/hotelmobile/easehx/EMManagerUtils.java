/*
 * Keeps one process-wide record of the device's chat account and wraps the Hyphenate EMClient
 * login in two static helpers that report results only through EventBus HXEvent posts. Login
 * results arrive later on the SDK callback, so callers must subscribe to the event codes rather
 * than wait on the call.
 */
package com.brinelio.hotelmobile.easehx;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.bean.SimpleContactsInfoBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 用来管理环信账号信息的工具类
 */

public class EMManagerUtils {
    /**
     * Tags a caller can pass as loginHx's type; the value is echoed back in the success event.
     */
    public static final String TYPE_HOMEPAGE_GUIDE_LOGIN = "homepage_guide_im_login";
    public static final String TYPE_SYSTEM_MESSAGE_GUIDE_LOGIN = "system_message_guide_im_login";

    private static EMManagerUtils instance;

    private SimpleContactsInfoBean deviceHXAccount;

    private EMManagerUtils() {

    }

    public static EMManagerUtils getInstance() {
        if (instance == null) {
            instance = new EMManagerUtils();
        }
        return instance;
    }

    public SimpleContactsInfoBean getDeviceHXAccount() {
        return deviceHXAccount;
    }

    public void setDeviceHXAccount(SimpleContactsInfoBean deviceHXAccount) {
        this.deviceHXAccount = deviceHXAccount;
    }

    /**
     * True only when an account is set and its username is non-empty, so a null or empty username
     * counts as no account.
     */
    public boolean hasDeviceHXAccount() {
        if (deviceHXAccount == null) {
            return false;
        }
        return !TextUtils.isEmpty(deviceHXAccount.getUsername());
    }


    /**
     * Posts code 167 on success or 177 on failure, both with empty text, and, unlike loginHx,
     * loads no groups or conversations.
     */
    public static void reconnectHx(String username, String pwd) {
        EMClient.getInstance().login(username, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("lyr", "reconnect hx success  -----------------------");
                EventBus.getDefault().post(new HXEvent(167, ""));
            }

            @Override
            public void onError(int i, String s) {
                Log.i("lyr", "reconnect hx error  -----------------------   " + s);
                EventBus.getDefault().post(new HXEvent(177, ""));
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public static void loginHx(String username, String pwd, String type) {
        EMClient.getInstance().login(username, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("lyr", "login hx success  -----------------------");
                // Groups and conversations are loaded before the event is posted, so subscribers
                // reacting to it can read local chat data.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // Passes the caller's type through so subscribers can tell which entry point asked
                // for the login.
                EventBus.getDefault().post(new HXEvent(7, type));
            }

            @Override
            public void onError(int i, String s) {
                Log.i("lyr", "login hx error  -----------------------   " + s);
                // Only the SDK's message text is forwarded; the numeric error code is dropped.
                EventBus.getDefault().post(new HXEvent(12, s));
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

}
