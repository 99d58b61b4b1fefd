package com.brinelio.hotelmobile.triproaming.network;

/**
 * The envelope of every answer of the triproaming server: code 1 is success (BaseObserver.STATUS_SUCCESS),
 * 401 a login that is no longer valid; msg is the server's message and data the payload.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
