/*
 * Holds one parsed server reply: status, info and run time as set by the caller, plus the raw
 * "data" text. That text is turned into a typed object or a list only when asked for. getDataObj
 * and getDataList each parse dataStr with Gson on their first call and cache the result. So
 * setDataStr must come before them, and a later setDataStr does not change a value that is already
 * cached.
 */
package com.brinelio.hotelmobile.httpresponse;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseResponseBean<T> {

    /**
     "status": 1,
     "info": "错误的用户",
     "data": null,
     "run_time": 0.000524830818176
     * */
    private int status;
    private String info;
    private String run_time;

    private T dataObj;
    private List<T> dataList;
    private String dataStr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRun_time() {
        return run_time;
    }

    public void setRun_time(String run_time) {
        this.run_time = run_time;
    }

    /**
     * A cached object is returned as is. If parsing throws, the cache stays null, so the next call
     * parses again. A null or empty dataStr also yields null.
     */
    public T getDataObj(Class<T> t) {
        if (dataObj != null){
            return dataObj;
        }

        try {
            dataObj = new Gson().fromJson(dataStr, t);
        } catch (Exception e) {
            dataObj = null;
        }
        return dataObj;
    }

    /**
     * The empty list is cached before parsing starts. If dataStr is not a JSON array, the
     * JSONException is printed and this call and every later call return that empty list. Each
     * array element is converted to its JSON text and parsed by Gson as type t.
     */
    public List<T> getDataList(Class<T> t) {
        if (dataList != null){
            return dataList;
        }
        dataList = new ArrayList<>();

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(dataStr);
            if (jsonArray != null){
                Gson gson = new Gson();
                for(int i=0; i<jsonArray.length(); i++){
                    T ele = gson.fromJson(jsonArray.optJSONObject(i).toString(), t);
                    dataList.add(ele);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataList;
    }

    public void setDataStr(String dataStr){
        this.dataStr = dataStr;
    }

    public String getDataStr(){
        return dataStr;
    }

    @Override
    public String toString() {
        return "BaseResponseBean{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", run_time='" + run_time + '\'' +
                ", dataObj=" + dataObj +
                ", dataList=" + dataList +
                '}';
    }
}
