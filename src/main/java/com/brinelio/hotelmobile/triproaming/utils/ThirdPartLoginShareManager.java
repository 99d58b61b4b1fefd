package com.brinelio.hotelmobile.triproaming.utils;

import android.app.Activity;

import com.brinelio.hotelmobile.triproaming.bean.ThirdPartLoginBean;
import com.google.gson.Gson;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方授权登录 (WeChat, QQ, Weibo through ShareSDK). The platform's account data is handed back as
 * a ThirdPartLoginBean; logging in to our own server with it is left to the caller. Every
 * listener callback runs on the UI thread.
 */
public class ThirdPartLoginShareManager {

    /**
     * 授权登录. Any earlier authorization is removed first, so the user always authorizes anew.
     *
     * @param platformName e.g. Wechat.NAME, QQ.NAME, SinaWeibo.NAME
     */
    public static void oauthLogin(final Activity activity, final ThirdPartLoginListener listener, String platformName) {
        listener.onStartLogin();
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                final String data = platform.getDb().exportData();
                LogUtils.log("oauth login export data ---------------    " + platform.getName());
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThirdPartLoginBean bean;
                            try {
                                bean = new Gson().fromJson(data, ThirdPartLoginBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                bean = null;
                            }
                            if (bean == null) {
                                listener.onError(i, "invalid authorization data");
                                return;
                            }
                            bean.platform = platform.getName();
                            listener.onThirdPartLoginSuccess(bean);
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, final int i, final Throwable throwable) {
                platform.removeAccount(true);
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(i, throwable == null ? "" : throwable.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onCancel(final Platform platform, final int i) {
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel(platform, i);
                        }
                    });
                }
            }
        });
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.authorize();
    }

    public interface ThirdPartLoginListener {
        /**
         * 开始授权 (called before the platform is asked)
         */
        void onStartLogin();

        /**
         * 授权成功, with the platform's user data and platform name
         */
        void onThirdPartLoginSuccess(ThirdPartLoginBean bean);

        /**
         * 授权失败: the SDK's action code and the error message
         */
        void onError(int i, String msg);

        /**
         * 用户取消授权
         */
        void onCancel(Platform platform, int i);
    }
}
