package com.brinelio.hotelmobile.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._utils.DeviceUtils;
import com.brinelio.hotelmobile.bean.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The hotel part's one HTTP client (loopj). Every call carries the device id and, when a user is logged in, the
 * user's id, so the server knows whose request it is. The system property hotelmobile.server (the same setting as
 * the triproaming part's RetrofitUtils) replaces the scheme, host and port of every URL; without it the code's URLs
 * stand.
 */
public class HotelClient {

    public static final String SERVER_PROPERTY = "hotelmobile.server";

    private static final AsyncHttpClient sClient = new AsyncHttpClient() {
        // loopj runs every request in one shared context, whose connection is then the latest request's; steps of a
        // request that read it (proxy auth, the user token) threw when that other request had just ended, and the
        // answer was lost. Each request gets a context of its own over the shared one.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    static {
        sClient.setTimeout(20 * 1000);
    }

    public static AsyncHttpClient getClient() {
        return sClient;
    }

    public static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
        return sClient.post(serverUrl(url), withCommonParams(params), handler);
    }

    public static RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
        return sClient.get(serverUrl(url), withCommonParams(params), handler);
    }

    static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri target = Uri.parse(server);
        Uri uri = Uri.parse(url);
        String authority = target.getPort() == -1 ? target.getHost() : target.getHost() + ":" + target.getPort();
        return uri.buildUpon().scheme(target.getScheme()).encodedAuthority(authority).build().toString();
    }

    private static RequestParams withCommonParams(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        HotelApplication app = HotelApplication.getInstance();
        if (app != null) {
            params.put("devid", DeviceUtils.getDeviceID(app));
            UserInfo user = app.getUserInfo();
            if (user != null && !TextUtils.isEmpty(user.getId())) {
                params.put("uid", user.getId());
            }
        }
        return params;
    }
}
