/*
 * Holds a server reply's status, message and raw JSON strings. Gson turns the data string into one
 * object and the list string into a list.
 */
package com.brinelio.hotelmobile.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HttpResult {
    public int status;
    public String info;
    public String data;
    public String list;
    public String datajson;

    @Override
    public String toString() {
        return "HttpResult{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Returns null when data is null or empty; malformed JSON makes Gson throw.
     */
    public <T> T getBean(Class<T> tClass) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            return gson.fromJson(data, tClass);
        } else {
            return null;
        }
    }

    /**
     * Uses bean only for its runtime class, so bean must be non-null. An empty list string yields
     * a new empty list, and a non-array throws from getAsJsonArray.
     */
    public <T> List<T> getList(T bean) {
        if (!TextUtils.isEmpty(list)) {
            Gson gson = new Gson();
            List<T> o = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                o.add((T) gson.fromJson(e, bean.getClass()));
            }
            return o;
        } else {
            return new ArrayList<>();
        }
    }
}
