/*
 * Runs a ShareSDK OAuth authorization for a named platform and reports the outcome to a
 * caller-supplied listener. For login, the platform's exported account data is parsed with Gson
 * into a ThirdPartLoginBean, posted as form parameters to the app server, and the server reply is
 * forwarded; for binding, the parsed bean is handed straight to the listener without any server
 * call. Both flows clear a still-valid authorization before calling authorize(), so an earlier
 * session is not reused, and unbinding only clears it.
 */
package com.brinelio.hotelmobile.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.bean.LoginResponse;
import com.brinelio.hotelmobile.bean.ThirdPartLoginBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class ThirdPartLoginShareManager {

    public static void oauthLogin(final Activity activity, final ThirdPartLoginListener listener, String platformName) {
        // listener is used here before any null check, so it must be non-null; the later checks
        // only guard the callbacks.
        listener.onStartLogin();
        Platform plat = ShareSDK.getPlatform(platformName);
        // The callback is registered before authorize() below so that ShareSDK's completion, error
        // or cancel result reaches it; each branch posts its work to the Activity's UI thread
        // before touching the listener.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                // exportData() serialises the platform's stored account data as a JSON string,
                // which loginServer parses into ThirdPartLoginBean.
                String data = platform.getDb().exportData();
                Log.i("lyr", "oauth login export data ---------------    ");

                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginServer(platform.getName(), data, listener);
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Clearing the account after an error means the next attempt does not reuse a
                // half-finished authorization; the int code i is passed on unchanged as the
                // listener's resId.
                platform.removeAccount(true);
                throwable.printStackTrace();
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(i);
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
        // Removing a still-valid account forces authorize() to prompt again instead of reusing the
        // earlier session.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.authorize();
    }

    private static void loginServer(String platformName, String data, final ThirdPartLoginListener listener) {
        // Empty or null data ends the flow silently, as does a Gson parse failure below, so the
        // listener gets neither a success nor an error callback in those cases.
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ThirdPartLoginBean bean = null;
            try {
                bean = gson.fromJson(data, ThirdPartLoginBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The platform name comes from the ShareSDK Platform rather than the exported data,
            // overwriting whatever Gson filled in.
            bean.platform = platformName;
            RequestParams params = new RequestParams();
            params.put("userID", bean.userID);
            params.put("icon", bean.icon);
            params.put("expiresTime", bean.expiresTime);
            params.put("nickname", bean.nickname);
            params.put("platform_token", bean.token);
            params.put("platform", bean.platform);
            // A null or empty unionid is sent as an empty string so the parameter is always
            // present in the request.
            if (TextUtils.isEmpty(bean.unionid)){
                params.put("unionid", "");
            }else{
                params.put("unionid", bean.unionid);
            }
            // Three outcomes map to the listener: a transport failure gives a fixed message, a
            // server-reported failure passes its message through, and success forwards the whole
            // response bean.
            HotelClient.post("https://api3.travel-app.example/Pub/check_logininfo", params, new HttpResponseListener<LoginResponse>() {
                @Override
                public void onFailure(int httpStatusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (listener != null) {
                        listener.onLoginError("网络不给力啊");
                    }
                }

                @Override
                public void onSuccess(int httpStatusCode, BaseResponseBean<LoginResponse> response) {
                    if (listener != null) {
                        listener.onLoginComplete(response);
                    }
                }

                @Override
                public void onFailed(int httpStatusCode, String message) {
                    if (listener != null) {
                        listener.onLoginError(message);
                    }
                }
            });
        }
    }

    public static void oauthBind(final Activity activity, final ThirdPartBindListener listener, String platformName) {
        listener.onStartBind();
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                String data = platform.getDb().exportData();
                Log.i("lyr", "oauth login export data ---------------    ");
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Binding parses the same exported data but stops at the bean; no
                            // server request is made, and a parse failure returns without
                            // notifying the listener.
                            Gson gson = new Gson();
                            ThirdPartLoginBean bean = null;
                            try {
                                bean = gson.fromJson(data, ThirdPartLoginBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            bean.platform = platform.getName();
                            listener.onSuccess(bean);
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                platform.removeAccount(true);
                throwable.printStackTrace();
                if (activity != null && listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(i);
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

    /**
     * Only clears a valid authorization; nothing is reported and no listener is involved.
     */
    public static void oauthUnbind(final String platformName) {
        Platform plat = ShareSDK.getPlatform(platformName);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }

    /**
     * Callbacks for oauthLogin: onStartLogin runs on the caller's thread before authorization,
     * onError receives the ShareSDK action code, and onLoginError carries the server's message or
     * the fixed network message.
     */
    public interface ThirdPartLoginListener {
        void onStartLogin();

        void onLoginComplete(BaseResponseBean<LoginResponse> response);

        void onLoginError(String message);

        void onCancel(Platform platform, int i);

        void onError(int resId);
    }

    /**
     * Callbacks for oauthBind; onSuccess receives the parsed bean with its platform set to the
     * ShareSDK platform name.
     */
    public interface ThirdPartBindListener {
        void onStartBind();

        void onSuccess(ThirdPartLoginBean bean);

        void onError(int resId);

        void onCancel(Platform platform, int i);
    }
}
