package com.brinelio.hotelmobile.triproaming.network;

import android.text.TextUtils;

import com.brinelio.hotelmobile.triproaming.api.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService of the app: OkHttp with the common parameters and signature
 * (GobalParamsInterceptor) and logging, Gson, RxJava2.
 * The setting {@link #SERVER_PROPERTY} (a Java system property such as http://127.0.0.1:8080), when set,
 * replaces the scheme, host and port of every request, so the app talks to a server on this machine.
 */
public class RetrofitUtils {

    public static final String SERVER_PROPERTY = "hotelmobile.server";

    private static ApiService sApiService;

    public static synchronized ApiService getApiService() {
        if (sApiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(serverOverride())
                    .addInterceptor(new GobalParamsInterceptor())
                    .addInterceptor(new LogInterceptor())
                    .build();
            sApiService = new Retrofit.Builder()
                    .baseUrl(ApiService.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sApiService;
    }

    private static Interceptor serverOverride() {
        return chain -> {
            String server = System.getProperty(SERVER_PROPERTY);
            HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
            if (target == null) {
                return chain.proceed(chain.request());
            }
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }
}
