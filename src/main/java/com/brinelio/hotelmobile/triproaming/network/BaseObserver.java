/*
 * Turns RxJava Observer callbacks for BaseResponse-wrapped results into three abstract callbacks.
 * onNext sends code 1 to onSuccess and any other code to onFail, 401 included. A stream error is
 * printed and passed to onError with a message from RxExceptionUtil. onSubscribe and onComplete do
 * nothing here, and subclasses such as MyObserver fill them in.
 */
package com.brinelio.hotelmobile.triproaming.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络数据基类
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    private static final String TAG = "BaseObserver";
    /**
     * 状态成功
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 登录失效
     */
    public static final int STATUS_LOGIN_INVALIDATE = 401;

    /**
     * 请求成功后回调
     *
     * @param data    后台返回的数据
     */
    public abstract void onSuccess(int code, String msg, T data);

    /**
     * 返回状态码不是成功时回调
     */
    public abstract void onFail(int code, String msg,T data);

    /**
     * 请求执行失败后回调
     *
     * @param e    异常
     * @param msg  错误信息
     */
    public abstract void onError(Throwable e, String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {

        // Only exactly 1 counts as success; codes 0 and 401, for example, both go to onFail with
        // the response's message and data.
        if (response.getCode() == STATUS_SUCCESS) {
            onSuccess(response.getCode(), response.getMsg(), response.getData());
        } else  {
            onFail(response.getCode(), response.getMsg(),response.getData());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The abstract two-argument onError receives the exception together with a message derived
        // from it by RxExceptionUtil.
        onError(e, RxExceptionUtil.exceptionHandler(e));
    }

    @Override
    public void onComplete() {
    }
}
