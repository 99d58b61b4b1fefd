/*
 * Adds shared parameters and an MD5 signature to each outgoing GET and form POST, and sets
 * User-Agent and, when logged in, the Authorization token. intercept builds one parameter map per
 * call holding timestamp, nonce, version, device description, language, channel and an optional
 * register id, then passes it to the GET or POST handler. Each handler merges the request's own
 * parameters into that same map and calls createSign over the merged map. It then writes the
 * shared parameters and the signature into the query string or a rebuilt form body. Other methods,
 * and POSTs whose body is not a FormBody, go on unchanged.
 */
package com.brinelio.hotelmobile.triproaming.network;

import android.os.Build;
import android.text.TextUtils;

import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MD5Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GobalParamsInterceptor implements Interceptor {

    /*
     * 所有GET/POST(表单)请求都经过此类，给请求添加以下参数：
     *
     * 1.时间戳
     * 2.随机数
     * 3.客户端版本
     * 4.客户端标识符
     * 5.语言、渠道、推送注册id
     * 6.签名，将所有参数按照键排序后以 key=value 用 & 连接，
     * 再加上盐值key，然后用MD5加密并转大写
     */
    private String TAG = "okhttp";
    public static final String KEY_LANGUAGE = "lang";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_NONCESTR = "nonce_str";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_VERSION = "version";
    public static final String KEY_USER_AGENT = "User-Agent";
    public static final String KEY_CLIENT = "client";
    public static final String KEY_REGID = "registerId";
    public static final String KEY_USER_TOKEN = "Authorization";

    /**
     * Appended to the sorted parameter string before hashing, so it enters the signature but is
     * never sent as a parameter.
     */
    public static final String HASH_VALUE = "&key=YOUR_SIGN_KEY";

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    @Override
    public Response intercept(Chain chain) throws IOException {
        //当前时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        //随机数 8位
        String nonceSrc = String.valueOf((int) ((Math.random() * 9 + 1) * 10000000));
        //app当前版本名称
        String appVerName = AppUtils.getVerName(TriproamingApplication.getInstance());

        // A fresh map per request; the handlers add the request's own parameters to it, so it ends
        // up as exactly the set that is signed.
        HashMap<String, Object> params = new HashMap<>();
        //添加参数
        params.put(KEY_TIMESTAMP, timestamp);
        params.put(KEY_NONCESTR, nonceSrc);
        params.put(KEY_VERSION, appVerName);
        String client = Build.BRAND + " : " + Build.MODEL + " - Android: " + Build.VERSION.RELEASE;
        params.put(KEY_CLIENT, client);
        //language
        String language = TriproamingApplication.getInstance().getLanguage();
        params.put(KEY_LANGUAGE, language);
        //渠道
        params.put(KEY_CHANNEL, "yyb");
        String regId = TriproamingApplication.getInstance().getRegisterId();
        // A null or empty register id stays out of both the map and the request, so it plays no
        // part in the signature.
        if (!TextUtils.isEmpty(regId)) {
            params.put(KEY_REGID, regId);
        }

        Request request = chain.request();
        // Method names are compared exactly; a PUT or DELETE keeps its original request with no
        // signature and no headers added.
        if (METHOD_GET.equals(request.method())) {
            request = handleGetRequest(params, request);
        } else if (METHOD_POST.equals(request.method())) {
            request = handlePostRequest(params, request);
        }
        Response response = chain.proceed(request);

        return response;
    }

    private Request handlePostRequest(HashMap<String, Object> params, Request request) {

        // Only form bodies are rewritten; any other POST body is returned as it came.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (int i = 0; i < body.size(); i++) {
                // Fields with null values are left out of both the new body and the signature; a
                // body field with the same name as a shared key replaces that key's value in the
                // map.
                if (body.value(i) != null) {
                    formBuilder.add(body.name(i), body.value(i));
                    params.put(body.name(i), body.value(i));
                }
            }

            LogUtils.log("request url ："+request.url().url().toString());
            // The signature is computed before sign is added, so it never covers itself.
            String sign = createSign(params);

            // The shared fields are read back from params and placed after the original fields in
            // the new body.
            formBuilder.add(KEY_TIMESTAMP, (String) params.get(KEY_TIMESTAMP))
                    .add(KEY_NONCESTR, (String) params.get(KEY_NONCESTR))
                    .add(KEY_VERSION, (String) params.get(KEY_VERSION))
                    .add(KEY_CLIENT, (String) params.get(KEY_CLIENT))
                    .add(KEY_CHANNEL, (String) params.get(KEY_CHANNEL))
                    .add(KEY_LANGUAGE, (String) params.get(KEY_LANGUAGE))
                    .add(KEY_SIGN, sign);
            //regid
            String regid = (String) params.get(KEY_REGID);
            if (!TextUtils.isEmpty(regid)) {
                formBuilder.add(KEY_REGID, regid);
            }

            FormBody newBody = formBuilder.build();
            //2 修改request ,用新的request 替代老的
            Request.Builder newrequest = request.newBuilder()
                    .post(newBody);

            // header() replaces any Authorization already set, while addHeader below adds a
            // User-Agent value alongside any existing one.
            if (UserManager.getInstance().isLogin()) {
                newrequest.header("Authorization", UserManager.getInstance().getUserInfo().getToken());
            }

            newrequest.addHeader(KEY_USER_AGENT, "android");
            //构建新请求
            request = newrequest.build();
        }
        return request;
    }

    private Request handleGetRequest(Map<String, Object> params, Request request) {
        //1 取出url 的参数，将全部参数都放入到params
        Set<String> nameSet = request.url().queryParameterNames();
        // Parameters already in the URL are merged into params so the signature covers them
        // together with the shared ones.
        for (String key : nameSet) {
            List<String> valueList = request.url().queryParameterValues(key);
            if (valueList != null && !valueList.isEmpty()) {
                // A name containing "[]", or one with several values, is stored as a list under
                // the name without "[]": ids[]=1&ids[]=2 becomes ids → [1, 2] and is signed as
                // ids=1&ids=2.
                if (key.contains("[]") || valueList.size() > 1) {
                    //是数组
                    params.put(key.replace("[]", ""), valueList);
                } else {
                    //单个参数
                    params.put(key, valueList.get(0));
                }
            }
        }

        LogUtils.log("request url ："+request.url().url().toString());
        //创建签名
        String sign = createSign(params);

        //2 修改request ,用新的request 替代老的
        Request.Builder newrequest = request.newBuilder()
                .method(request.method(),request.body());
        //修改url
        HttpUrl.Builder newUrl = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .addQueryParameter(KEY_TIMESTAMP, (String) params.get(KEY_TIMESTAMP))
                .addQueryParameter(KEY_NONCESTR, (String) params.get(KEY_NONCESTR))
                .addQueryParameter(KEY_VERSION, (String) params.get(KEY_VERSION))
                .addQueryParameter(KEY_CLIENT, (String) params.get(KEY_CLIENT))
                .addQueryParameter(KEY_CHANNEL, (String) params.get(KEY_CHANNEL))
                .addQueryParameter(KEY_LANGUAGE, (String) params.get(KEY_LANGUAGE))
                .addQueryParameter(KEY_SIGN, sign);
        //regid
        String regid = (String) params.get(KEY_REGID);
        if (!TextUtils.isEmpty(regid)) {
            newUrl.addQueryParameter(KEY_REGID, regid);
        }
        //添加url
        newrequest.url(newUrl.build());

        // Same token rule as the POST path; the original query parameters stay in the URL and the
        // shared ones are appended after them.
        if (UserManager.getInstance().isLogin()) {
            LogUtils.log("header", "global param add header -----------   " + KEY_USER_TOKEN);
            newrequest.header(KEY_USER_TOKEN, UserManager.getInstance().getUserInfo().getToken());
        }
        newrequest.addHeader(KEY_USER_AGENT, "android");
        //构建新请求
        request = newrequest.build();
        return request;
    }

    /**
     * 1 参数按照 key 排序
     * 2 拼接字符串
     * 3 字符串 + 盐值
     * 4 md5加密 + 大写
     */
    private String createSign(Map<String, Object> params) {

        // params always holds at least the timestamp here, so sortMapByKey never returns null on
        // this path.
        TreeMap<String, Object> sortMap = sortMapByKey(params);

        StringBuilder stringBuilder = new StringBuilder();
        // Keys come in ascending String.compareTo order, so uppercase names sort before lowercase
        // ones and "lang" comes before "nonce_str", which comes before "timestamp".
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // String values are URL-encoded as UTF-8 before joining, list values are appended as
            // they are, and values of any other type are skipped.
            if (value instanceof String) {
                String stringVal = (String) value;

                try {
                    stringBuilder.append("&").append(key).append("=").append(URLEncoder.encode(stringVal, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding throws, that pair is left out of the signed string.
                    e.printStackTrace();
                }
            } else if (value instanceof List) {
                List<String> valueList = (List<String>) value;
                for (String listStringV : valueList) {
                    stringBuilder.append("&").append(key).append("=").append(listStringV);
                }
            }
        }
        //移除第一个 &
        if (stringBuilder.length() > 0) {
            // Every pair was written with a leading "&", so removing index 0 leaves, for example,
            // "a=1&b=2".
            stringBuilder.deleteCharAt(0);
        }

        //拼接后的参数字符串，空格统一编码为 %20
        String s = stringBuilder.toString().replaceAll("\\+", "%20");
        //md5加密
        String md5 = MD5Utils.md5(s + HASH_VALUE).toUpperCase();

        // Worked example: lang=en and timestamp=T give s = "lang=en&timestamp=T". Spaces that
        // URLEncoder wrote as "+" have become %20. HASH_VALUE is appended, and the MD5 hex is
        // upper-cased.
        LogUtils.log("params string : "+s+"   request sign ："+md5);
        return md5;
    }

    /**
     * Plain String ordering, the same order a TreeMap uses when given no comparator.
     */
    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            return str1.compareTo(str2);
        }
    }

    /**
     * 使用 Map按key进行排序，空 map 返回 null
     */
    public static TreeMap<String, Object> sortMapByKey(Map<String, Object> map) {
        // A null or empty map gives null, not an empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }

        TreeMap<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    /**
     * Set counterpart: returns the elements sorted with the same comparator, or null when the set
     * is null or empty.
     */
    public static TreeSet<String> sortMapByKey(Set<String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        TreeSet<String> sortSet = new TreeSet<String>(new MapKeyComparator());

        sortSet.addAll(map);

        return sortSet;
    }
}
