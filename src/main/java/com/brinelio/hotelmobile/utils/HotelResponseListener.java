package com.brinelio.hotelmobile.utils;

import com.brinelio.hotelmobile.bean.HttpResult;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Decodes the status/info/data reply into an HttpResult: status 1 goes to onSuccess, any other status to
 * onFailed. A reply that is not JSON counts as a failure of the call (onFailure).
 */
public abstract class HotelResponseListener extends com.loopj.android.http.AsyncHttpResponseHandler {

    public static final int STATUS_SUCCESS = 1;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        HttpResult result = new HttpResult();
        try {
            // data and list stay JSON text, parsed on demand by HttpResult
            JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
            result.status = json.optInt("status");
            result.info = json.optString("info");
            result.data = json.isNull("data") ? null : json.optString("data");
            result.list = json.isNull("list") ? null : json.optString("list");
            result.datajson = json.isNull("datajson") ? null : json.optString("datajson");
        } catch (Exception e) {
            onFailure(statusCode, headers, responseBody, e);
            return;
        }
        if (result.status == STATUS_SUCCESS) {
            onSuccess(result);
        } else {
            onFailed(result.status, result);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    public abstract void onSuccess(HttpResult httpResult);

    public void onFailed(int status, HttpResult httpResult) {
    }
}
