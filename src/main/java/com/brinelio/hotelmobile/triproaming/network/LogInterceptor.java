/*
 * Logs each request URL, then the round-trip time and the full response body, and passes on a
 * response carrying an equivalent body. chain.proceed runs the rest of the chain, so the measured
 * time covers everything after this interceptor.
 */
package com.brinelio.hotelmobile.triproaming.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {

    private String TAG = "okhttp";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Log.e(TAG,"request:"+request.url().url());

        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        MediaType mediaType = response.body().contentType();
        // string() reads the whole body into memory and consumes it, which is why a new body with
        // the same media type is built below; otherwise later readers would get an
        // already-consumed body.
        String content = response.body().string();
        // The nanoTime difference divided by 1e6 gives milliseconds to one decimal; 12345678 ns
        // prints as 12.3ms.
        Log.e(TAG, String.format("Received response for %s in %.1fms%n response body %s",
                response.request().url(), (t2 - t1) / 1e6d, content));
        //响应体已被读取，需重新创建
        ResponseBody body = ResponseBody.create(mediaType, content);
        return response.newBuilder().body(body).build();
    }
}
