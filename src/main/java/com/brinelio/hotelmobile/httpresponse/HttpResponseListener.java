/*
 * Adapts async-http callbacks to the app's reply envelope. The raw body is decoded as UTF-8 and
 * read as a JSON object, and its status, info, run_time and data fields are copied into a
 * BaseResponseBean. A status equal to STATUS_SUCCESS goes to the abstract onSuccess(int, bean).
 * Any other status, including a missing one read as 0, calls onFailed and then onFailedWithResult,
 * which subclasses may override.
 */
package com.brinelio.hotelmobile.httpresponse;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseListener<T> extends AsyncHttpResponseHandler {

    public static final int STATUS_SUCCESS = 1;

    public HttpResponseListener() {
    }

    /**
     * Passes the tag to the async-http handler through setTag.
     */
    public HttpResponseListener(String tag){
        this();
        setTag(tag);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        try {
            // A reply that is not JSON counts as a failure of the call (onFailure). Any other
            // exception here, such as one thrown by a subclass callback, is only printed. An empty
            // body fires no callback.
            String resp = new String(response, "UTF-8");

            if(!TextUtils.isEmpty(resp)){

                JSONObject ret = new JSONObject(resp);
                int status = ret.optInt("status");

                BaseResponseBean<T> bean = new BaseResponseBean<>();
                bean.setStatus(status);
                bean.setInfo(ret.optString("info"));
                bean.setRun_time(ret.optString("run_time"));
                // data is kept as text, with a nested object or array serialised, so the subclass
                // picks the element type later through getDataObj or getDataList.
                bean.setDataStr(ret.optString("data"));

                if (status == STATUS_SUCCESS){
                    onSuccess(bean.getStatus(), bean);
                }else {
                    onFailed(bean.getStatus(), bean.getInfo());
                    onFailedWithResult(bean.getStatus(), bean.getInfo(), bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(statusCode, headers, response, e);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void onSuccess(int status, BaseResponseBean<T> result);
    public abstract void onFailed(int status, String info);
    public void onFailedWithResult(int status, String info,  BaseResponseBean<T> result){}
}
